/*
 * Plan-choice view: set up, close the flow, open support, or move on.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

public interface ChoosePlanView extends MvpView {
    void initView();

    void closeFlow();

    void openSupportSitePage();

    void navigateToChoosePlanScreen();
}
