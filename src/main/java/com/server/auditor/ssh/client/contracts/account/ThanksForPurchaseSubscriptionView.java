/*
 * Declares the three calls ThanksForPurchaseSubscriptionViewState records and forwards: set-up, a
 * purchased flag and closing the screen.
 */
package com.server.auditor.ssh.client.contracts.account;

import moxy.MvpView;

/**
 * Moxy view for the thank-you screen after a purchase: it closes once subscribed, else shows the purchase as not done.
 */
public interface ThanksForPurchaseSubscriptionView extends MvpView {
    void initView();

    void showPurchaseState(boolean purchased);

    void closeScreen();
}
