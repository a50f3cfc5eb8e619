/*
 * View contract for a purchase screen: shows the price, any granted introductory offer, progress
 * and errors (by int id or as a generic purchase error), sets the main and alternate
 * ProgressButton states and enabled flags, and can close itself.
 */
package com.server.auditor.ssh.client.contracts;

import com.server.auditor.ssh.client.widget.ProgressButton;

import moxy.MvpView;

public interface SubscriptionPurchaseView extends MvpView {
    void setButtonState(ProgressButton.ProgressButtonState buttonState);

    void showProgress();

    void setButtonEnabled(boolean enabled);

    void showIntroductoryOffer(IntroductoryOfferGranted introductoryOffer);

    void showPurchaseError();

    void initView();

    void showPurchaseSuccess();

    void showErrorResId(int errorMessageResId);

    void showPrice(String price);

    void setConfirmEnabled(boolean enabled);

    void setAltButtonState(ProgressButton.ProgressButtonState altButtonState);

    void closeScreen();
}
