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
    void showSurveyStage(IntroductoryOfferPresenter.IntroductoryOfferStage introductoryOfferStage);
    void hideProgress();
    void showProgress();
    void showSubscriptionExpired();
    void showAcknowledgeInfo(AcknowledgeSubscriptionInfo info);
    void showProSubscription(BillingSubscriptionType.Pro proSubscription);
    void setPurchaseButtonEnabled(boolean enabled);
    void showStartDate(Calendar startDate);
    void showEndDate(Calendar endDate);
    void hideLoading();
    /**
     * trialPeriod is an int; price and currency code are passed as separate strings.
     */
    void showPriceInfo(int trialPeriod, String introductoryPrice, String introductoryPriceCurrencyCode);
    /**
     * Takes both a resource id and raw error text.
     */
    void showErrorMessage(int resourceId, String errorText);
    void showDevicesStep();
    void showPurchaseSuccess();

    void showLoading();
}
