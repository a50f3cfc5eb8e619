package com.server.auditor.ssh.client.contracts;

import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo;
import com.server.auditor.ssh.client.billing.BillingSubscriptionType;
import com.server.auditor.ssh.client.presenters.IntroductoryOfferPresenter;

import java.util.Calendar;

import moxy.MvpView;

/**
 * Moxy view contract for the introductory-offer subscription screen; stage, price and dates come
 * from the presenter.
 */
public interface IntroductoryOfferSubscriptionView extends MvpView {
    void selectIntroductoryOffer(IntroductoryOfferPresenter.IntroductoryOfferStage introductoryOfferStage);
    void restoreSubscription();
    void showCantRestoreSubscriptionErrorMessage();
    void showProcessingPurchaseDialog();
    void acknowledgePurchasedSubscription(AcknowledgeSubscriptionInfo info);
    void buySubscription(BillingSubscriptionType.Pro subscriptionType);
    void navigateToBeforeSurveyScreen(boolean allowBackNavigation);
    void updatePaymentChargeInfo(Calendar paymentChargeDate);
    void navigateToCongratulationsScreen(Calendar paymentChargeDate);
    void openSupportSitePage();
    /**
     * The free days of the annual trial, its price per year and its price per month.
     */
    void updateAnnualIntroductoryOfferButton(int freeDays, String pricePerYear, String pricePerMonth);
    /**
     * The free days of the monthly trial and its price per month.
     */
    void updateMonthlyIntroductoryOfferButton(int freeDays, String price);
    void showBillingServicesUnavailableMessage();
    void hideProcessingPurchaseDialog();

    void initView();
}
