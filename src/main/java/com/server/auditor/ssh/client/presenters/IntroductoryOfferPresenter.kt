/*
 * Holds the chosen plan in selectedStage and each plan's free days in freeDays. The view reports
 * billing events back through the on... methods, and the presenter answers with view commands.
 * setSubscriptionDetails must arrive before the charge date means anything, because
 * firstChargeDate counts forward from today by the stored free days. A purchase runs startTrial,
 * then onSubscriptionPurchased, then either onAcknowledgeSuccess or onAcknowledgeFailure.
 */
package com.server.auditor.ssh.client.presenters

import billing.PlayBillingClient
import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo
import com.server.auditor.ssh.client.billing.BillingSubscriptionType
import com.server.auditor.ssh.client.billing.ProSubscriptionType
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSubscriptionView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import java.text.NumberFormat
import java.util.Calendar
import java.util.Currency
import java.util.Locale

/**
 * The introductory offer: an annual or a monthly Pro subscription that starts with free days. The
 * screen does the billing; this presenter keeps the chosen plan, works out the prices and the date
 * of the first charge, and decides where each outcome leads.
 */
class IntroductoryOfferPresenter : MvpPresenter<IntroductoryOfferSubscriptionView>() {

    /**
     * Ties each selectable plan to the ProSubscriptionType that startTrial buys.
     */
    sealed class IntroductoryOfferStage(val subscriptionType: ProSubscriptionType) {
        object AnnualOffer : IntroductoryOfferStage(ProSubscriptionType.AnnualFreeTrial)
        object MonthlyOffer : IntroductoryOfferStage(ProSubscriptionType.MonthlyFreeTrial)
    }

    /**
     * Annual is preselected until selectAnnualPlan or selectMonthlyPlan runs.
     */
    private var selectedStage: IntroductoryOfferStage = IntroductoryOfferStage.AnnualOffer
    /**
     * Empty until setSubscriptionDetails runs; a missing entry counts as zero free days.
     */
    private val freeDays = mutableMapOf<IntroductoryOfferStage, Int>()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    fun setSubscriptionDetails(annual: PlayBillingClient.ProductDetails, monthly: PlayBillingClient.ProductDetails) {
        presenterScope.launch {
            // Free days are stored before the buttons are drawn. Reselecting the current plan
            // afterwards lets the view mark it once the buttons exist.
            freeDays[IntroductoryOfferStage.AnnualOffer] = annual.freeTrialDays
            freeDays[IntroductoryOfferStage.MonthlyOffer] = monthly.freeTrialDays
            viewState.updateAnnualIntroductoryOfferButton(annual.freeTrialDays, annual.formattedPrice, pricePerMonth(annual))
            viewState.updateMonthlyIntroductoryOfferButton(monthly.freeTrialDays, monthly.formattedPrice)
            viewState.selectIntroductoryOffer(selectedStage)
        }
    }

    fun onDetailsUnavailable() {
        presenterScope.launch { viewState.showBillingServicesUnavailableMessage() }
    }

    fun selectAnnualPlan() = selectStage(IntroductoryOfferStage.AnnualOffer)

    fun selectMonthlyPlan() = selectStage(IntroductoryOfferStage.MonthlyOffer)

    private fun selectStage(stage: IntroductoryOfferStage) {
        presenterScope.launch {
            // The stage changes first, so the charge date shown belongs to the newly chosen plan.
            selectedStage = stage
            viewState.updatePaymentChargeInfo(firstChargeDate())
        }
    }

    fun startTrial() {
        presenterScope.launch { viewState.buySubscription(BillingSubscriptionType.Pro(selectedStage.subscriptionType)) }
    }

    fun onSubscriptionPurchased(subscriptionInfo: AcknowledgeSubscriptionInfo) {
        presenterScope.launch {
            viewState.showProcessingPurchaseDialog()
            // The dialog stays up until onAcknowledgeSuccess or onAcknowledgeFailure hides it.
            viewState.acknowledgePurchasedSubscription(subscriptionInfo)
        }
    }

    fun onAcknowledgeSuccess() {
        presenterScope.launch {
            viewState.hideProcessingPurchaseDialog()
            // The date is counted from the moment acknowledgement succeeds, not from when the
            // offer was shown.
            viewState.navigateToCongratulationsScreen(firstChargeDate())
        }
    }

    fun onAcknowledgeFailure() {
        presenterScope.launch {
            viewState.hideProcessingPurchaseDialog()
            viewState.showBillingServicesUnavailableMessage()
        }
    }

    fun onPurchaseFailed() {
        presenterScope.launch { viewState.showBillingServicesUnavailableMessage() }
    }

    /** The store already holds the user's subscription, so there is nothing left to sell. */
    fun onAlreadySubscribed() {
        // No free days apply here, so the date passed is now.
        presenterScope.launch { viewState.navigateToCongratulationsScreen(Calendar.getInstance()) }
    }

    fun restorePurchase() {
        presenterScope.launch { viewState.restoreSubscription() }
    }

    /** The store had a subscription to restore. */
    fun onAvailable() = onAlreadySubscribed()

    fun onBillingUnavailable() {
        presenterScope.launch { viewState.showCantRestoreSubscriptionErrorMessage() }
    }

    fun onContactUsClick() {
        presenterScope.launch { viewState.openSupportSitePage() }
    }

    /** Declining the paid trial leads on to the survey, from which the user may come back. */
    fun onBackPressed() {
        presenterScope.launch { viewState.navigateToBeforeSurveyScreen(true) }
    }

    /**
     * Example: 7 free days on 28 December give 4 January of the next year, because Calendar.add
     * carries into the year. Before any details arrive, the result is today.
     */
    private fun firstChargeDate(): Calendar = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, freeDays[selectedStage] ?: 0)
    }

    /**
     * Example: 39,990,000 micros over 12 months is 3.3325, formatted as $3.33 for USD. Locale.US
     * fixes the number style, while the currency symbol comes from the product's currency code.
     */
    private fun pricePerMonth(details: PlayBillingClient.ProductDetails): String =
        NumberFormat.getCurrencyInstance(Locale.US).apply {
            currency = Currency.getInstance(details.priceCurrencyCode)
        }.format(details.priceAmountMicros / 1_000_000.0 / details.billingPeriodMonths)
}
