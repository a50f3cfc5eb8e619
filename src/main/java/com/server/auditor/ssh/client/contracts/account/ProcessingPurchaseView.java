/*
 * ProcessingPurchaseViewState records these calls; acknowledgePurchase is the only one carrying
 * data, and only retry is replayed to a view that attaches again.
 */
package com.server.auditor.ssh.client.contracts.account;

import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo;

import moxy.MvpView;

/**
 * Moxy view for the screen that acknowledges a purchase; on success its progress runs to the end, on failure it goes to the error screen.
 */
public interface ProcessingPurchaseView extends MvpView {
    void retry();

    void acknowledgePurchase(AcknowledgeSubscriptionInfo purchasedSubscriptionInfo);

    void completeProgress();

    void navigateToEndOfTrial();

    void navigateToSubscription();
}
