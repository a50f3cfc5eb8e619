/*
 * Declares the five calls a presenter makes on the purchase-restore view;
 * RestoringPurchaseViewState records each one and passes it on.
 */
package com.server.auditor.ssh.client.contracts.account;

import moxy.MvpView;

/**
 * Moxy view for the screen that restores a purchase: it asks the store, then runs its progress to the end or goes to the error screen.
 */
public interface RestoringPurchaseView extends MvpView {
    void startRestoring();

    void updateRestoreState();

    void completeProgress();

    void showEndOfTrialScreen();

    void showSubscriptionScreen();
}
