/*
 * Declares the commands a Moxy presenter issues to a subscription purchase screen. They cover
 * period and price display, the purchase, restore, offer, trial, promo-code and terms dialogs,
 * loading and progress state, and error or connectivity notices. It carries no logic of its own;
 * the implementing view decides how each call is rendered.
 */
package com.server.auditor.ssh.client.contracts.account;

import android.content.DialogInterface;
import android.net.Uri;

import com.server.auditor.ssh.client.models.SubscriptionPeriod;

import moxy.MvpView;

public interface SubscriptionView extends MvpView {

    void initView();

    void showTitle(String title);

    /**
     * Takes an int rather than the text that showTitle takes; what the int selects is decided by
     * the implementation.
     */
    void showTitleRes(int code);

    void showPurchaseDialog();

    void showOfferDialog();

    void hideOfferDialog();

    void showPeriodChoice(SubscriptionPeriod period);

    void showPeriodPrice(SubscriptionPeriod period);

    void showPriceInfo(int markRes, String oldPrice);

    void showFreeTrial();

    void showSelectedPeriod(SubscriptionPeriod period);

    void showDiscount(String discount);

    void showPurchaseError();

    void showPurchaseSuccess(String email);

    void showCongrats();

    void hideCongrats();

    void finishFlow();

    void showBillingError();

    void showNoInternet();

    void setButtonEnabled(boolean value);

    void setLoadingVisible(boolean value);

    void setProgressVisible(boolean visible);

    void showRestoreSuccess();

    void showRestoreFailed();

    void showRestorePurchases();

    void hideRestoreDialog();

    void showCancelDialog();

    void showEnterCodeDialog();

    void showFreeTrialDialog();

    void showRetryDialog();

    void hideSubscriptionDialog();

    void showSubscriptionTitle(String productTitle);

    void showSubscriptionsList();

    void showTerms();

    void hideTerms();

    void hideKeyboard();

    void showEmail(String email);

    void showEmptyState();

    void showContactSupport();

    void showWarning(String message);

    void openUri(Uri premiumAccountUri);


    void showAgreement();

    void showPromoCode(String storeCode);

    /**
     * Receives the Android DialogInterface of a closed dialog, so the view's dismissal callback
     * goes through the same contract as the presenter commands.
     */
    void onDialogDismiss(DialogInterface dialog);
}
