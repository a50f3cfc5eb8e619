/*
 * Navigation commands for a multi-step flow: init, back, close, and plan choice.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

public interface FlowView extends MvpView {

    void initView();

    void navigateBack();

    void closeFlow();

    void navigateToChoosePlanScreen();
}
