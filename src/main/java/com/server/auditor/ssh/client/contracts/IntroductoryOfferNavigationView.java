/*
 * Moxy view contract with three callbacks: set up the view, advance to the next stage, and
 * navigate back.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

public interface IntroductoryOfferNavigationView extends MvpView {
    void initView();
    void showNextStage();
    void navigateBack();
}
