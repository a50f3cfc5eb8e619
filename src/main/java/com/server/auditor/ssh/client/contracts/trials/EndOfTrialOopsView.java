/*
 * Declares four presenter-to-screen calls, purchase, home, retry and support, which
 * EndOfTrialOopsViewState queues and replays.
 */
package com.server.auditor.ssh.client.contracts.trials;

import moxy.MvpView;

/**
 * Moxy view for the end-of-trial error screen: set up, retry the last request, open the support page, or go back to the end-of-trial screen.
 */
public interface EndOfTrialOopsView extends MvpView {
    void openPurchaseScreen();

    void navigateToHome();

    void retryLastRequest();

    void openSupport();
}
