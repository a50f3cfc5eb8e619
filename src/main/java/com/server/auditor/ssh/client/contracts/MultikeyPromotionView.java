/*
 * Screen contract for the multi-key promotion, implemented by MultikeyPromotionViewState, which
 * relays each call.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

/** The multi-key promotion: loading, the promotion, and its details. */
public interface MultikeyPromotionView extends MvpView {
    void showLoading();

    void showPromotion();

    void showPromotionDetails();
}
