/*
 * Shows the introductory free-trial offer, lets the user pick the annual or monthly plan, and runs
 * purchase, restore and acknowledgement through BillingManager. Control goes both ways:
 * IntroductoryOfferPresenter calls the view methods here, such as initView, buySubscription and
 * restoreSubscription, and each of them runs its work inside CoroutineViewHelper.launch. Their
 * billing results go back to the presenter through calls like onSubscriptionPurchased,
 * onAlreadySubscribed or onAcknowledgeFailure. View work needs the binding, which exists only
 * between onCreateView and onDestroyView. Back presses go to the presenter from onAttach until
 * onDetach.
 */
package com.server.auditor.ssh.client.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo
import com.server.auditor.ssh.client.billing.BillingManager
import com.server.auditor.ssh.client.billing.BillingManager.AvailabilityState
import com.server.auditor.ssh.client.billing.BillingDataSource
import com.server.auditor.ssh.client.billing.BillingSubscriptionType
import com.server.auditor.ssh.client.billing.ProSubscriptionType
import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSubscriptionView
import com.server.auditor.ssh.client.presenters.IntroductoryOfferPresenter
import core.ActivityLauncher
import app.binding.IntroductoryOfferBinding
import app.navigation.IntroductoryOfferScreenDirections
import utils.SnackbarHelper
import utils.SpannableHelper
import utils.PriceTextHelper
import java.util.Calendar
import java.util.Locale
import dialogs.ProcessingDialogBuilder
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import analytics.Analytics
import analytics.AnalyticsEvents
import storage.KeyValueStore
import settings.SettingsRepository
import coroutines.CoroutineViewHelper

class IntroductoryOfferScreen : MvpAppCompatFragment(), IntroductoryOfferSubscriptionView {

    companion object {
        /**
         * Month names in the charge-date text use English whatever the device language is.
         */
        private val DATE_LOCALE = Locale.ENGLISH
    }

    /**
     * The presenter is created through Moxy's delegate, and every user action and billing result
     * is reported to it.
     */
    private val presenter by moxyPresenter {
        IntroductoryOfferPresenter()
    }

    /**
     * Built when the fragment instance is created, from ActivityLauncher singletons and the shared
     * insensitive key-value repository. It serves product details, availability, purchase and
     * acknowledgement.
     */
    private val billingManager = BillingManager(
        ActivityLauncher.instance.getBillingClientLifecycle(),
        BillingDataSource(ActivityLauncher.instance.getBillingRepository(), ActivityLauncher.instance.getCoroutineContext()),
        KeyValueStore(TermiusStorage.getInstance().insensitiveKeyValueRepository),
        SettingsRepository(TermiusStorage.getInstance().insensitiveKeyValueRepository),
        Analytics.getInstance()
    )

    /**
     * Non-null only between onCreateView and onDestroyView. Clearing it stops the fragment from
     * holding on to views that have been torn down.
     */
    private var binding: IntroductoryOfferBinding? = null

    /**
     * Created on first use by showProcessingPurchaseDialog or hideProcessingPurchaseDialog, so
     * that first use must happen while a context is attached.
     */
    private val processingDialog by lazy {
        ProcessingDialogBuilder(requireContext())
            .setMessage(R.string.processing_your_purchase)
            .create()
    }

    /**
     * Set in onAttach and removed in onDetach; reading it before onAttach throws.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner and enabled straight away, so back
        // presses reach the presenter instead of the default back handling.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }.also { it.isEnabled = true }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = IntroductoryOfferBinding
            .inflate(inflater, container, false)
        // Must run after binding is assigned, because setupInsets reads it through requireBinding.
        setupInsets()

        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        // Removed before super.onDetach, so no back press can reach the presenter once the
        // fragment leaves its activity.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    private fun requireBinding(): IntroductoryOfferBinding {
        // Throws if a view method runs while no view exists, before onCreateView or after
        // onDestroyView.
        return binding ?: throw IllegalStateException()
    }

    private fun setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding().root) { view, insetsCompat ->
            applyWindowInsets(view, insetsCompat)
        }
    }

    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {

        // The top padding follows the status bar and the bottom padding follows the on-screen
        // keyboard, which keeps content clear of both.
        val statusBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val keyboardInsets = insets.getInsets(WindowInsetsCompat.Type.ime())

        view.updatePadding(
            top = statusBarsInsets.top,
            bottom = keyboardInsets.bottom
        )

        // Returned unconsumed, so child views still receive the same insets.
        return insets
    }

    private fun applyTitleGradient() {
        PriceTextHelper.setTextGradient(
            requireBinding().title,
            ContextCompat.getColor(requireContext(), R.color.palette_blue),
            ContextCompat.getColor(requireContext(), R.color.palette_green)
        )
    }

    private fun setupListeners() {
        requireBinding().startTrialButton.setOnClickListener {
            presenter.startTrial()
        }

        requireBinding().restorePurchaseButton.setOnClickListener {
            presenter.restorePurchase()
        }
        // Only the newly checked button reports to the presenter; the false callback fired for the
        // button being unchecked is ignored.
        requireBinding().annualOfferButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) presenter.selectAnnualPlan()
        }

        requireBinding().monthlyOfferButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) presenter.selectMonthlyPlan()
        }
    }

    /**
     * Both plans need product details. If either lookup returns null, for example when the monthly
     * details are missing, the presenter gets onDetailsUnavailable and no details at all.
     */
    private fun loadSubscriptionDetails() {
        val annualDetails =
            billingManager.getProductDetails(BillingSubscriptionType.Pro(ProSubscriptionType.AnnualFreeTrial))
        val monthlyDetails =
            billingManager.getProductDetails(BillingSubscriptionType.Pro(ProSubscriptionType.MonthlyFreeTrial))

        if (annualDetails != null && monthlyDetails != null) {
            presenter.setSubscriptionDetails(annualDetails, monthlyDetails)
        } else {
            presenter.onDetailsUnavailable()
        }
    }

    private fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, url.toUri())
        // When no activity can handle the URL, a dialog shows the URL itself instead of failing
        // silently.
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        } else {
            MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.message_could_not_open_browser)
                .setMessage(url)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    override fun showCantRestoreSubscriptionErrorMessage() = CoroutineViewHelper.launch(this) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.subscription_not_restored_title)
            .setMessage(R.string.subscription_not_restored)
            .setPositiveButton(R.string.contact_us) { dialog, _ ->
                presenter.onContactUsClick()
                // The presenter decides what contact-us leads to; the dialog only forwards the
                // click.
                dialog.dismiss()
            }
            .setNegativeButton(R.string.close) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Checking a button here fires its checked-change listener, so the presenter also receives the
     * matching selectAnnualPlan or selectMonthlyPlan call.
     */
    override fun selectIntroductoryOffer(selectedIntroductoryOffer: IntroductoryOfferPresenter.IntroductoryOfferStage) = CoroutineViewHelper.launch(this) {
        val buttonId = when (selectedIntroductoryOffer) {
            is IntroductoryOfferPresenter.IntroductoryOfferStage.AnnualOffer -> requireBinding().annualOfferButton.id
            is IntroductoryOfferPresenter.IntroductoryOfferStage.MonthlyOffer -> requireBinding().monthlyOfferButton.id
        }
        // Clearing first makes check always change state, even when the same button was already
        // selected, so the listener fires every time.
        requireBinding().offerRadioGroup.clearCheck()
        requireBinding().offerRadioGroup.check(buttonId)
    }

    override fun showBillingServicesUnavailableMessage() = CoroutineViewHelper.launch(this) {
        SnackbarHelper.make(
            requireContext(),
            requireView(),
            R.string.billing_services_unavailable_error_message,
            0
        ).show()
    }

    override fun updateMonthlyIntroductoryOfferButton(freeDays: Int, price: String) = CoroutineViewHelper.launch(this) {
        val monthlyText = getString(
            R.string.introductory_offer_free_days,
            freeDays
        )
        val monthlyPrice = getString(R.string.monthly_introductory_offer_price, price)
        // The button shows two lines, the free-days text and then the price. The free-days text is
        // passed to SpannableHelper as the part to set in bold.
        requireBinding().monthlyOfferButton.text =
            SpannableStringBuilder(monthlyText)
                .append("\n")
                .append(monthlyPrice)
                .let { builder ->
                    SpannableHelper.applySpan(
                        builder,
                        monthlyText,
                        StyleSpan(Typeface.BOLD)
                    )
                }


    }

    override fun updatePaymentChargeInfo(paymentChargeDate: Calendar) = CoroutineViewHelper.launch(this) {
        // Builds "month day" with no padding; for example, a Calendar on the fifth of March gives
        // "March 5".
        val formattedDate = "${paymentChargeDate.getDisplayName(Calendar.MONTH, Calendar.LONG, DATE_LOCALE)} ${paymentChargeDate.get(Calendar.DAY_OF_MONTH)}"
        requireBinding().firstChargeDateText.text =
            getString(R.string.first_charge_will_be_due_on_date, formattedDate)
    }

    override fun updateAnnualIntroductoryOfferButton(freeDays: Int, pricePerYear: String, pricePerMonth: String) = CoroutineViewHelper.launch(this) {
        val annualText = getString(
            R.string.introductory_offer_free_days,
            freeDays
        )
        val annualPrice =
            getString(R.string.annual_introductory_offer_price, pricePerYear, pricePerMonth)
        // Same layout as the monthly button, but the second line carries both the yearly price and
        // its per-month equivalent.
        requireBinding().annualOfferButton.text =
            SpannableStringBuilder(annualText)
                .append("\n")
                .append(annualPrice)
                .let { builder ->
                    SpannableHelper.applySpan(
                        builder,
                        annualText,
                        StyleSpan(Typeface.BOLD)
                    )
                }
    }

    override fun restoreSubscription() = CoroutineViewHelper.launch(this) {
        // Only Available lets a restore go ahead. Unknown, Unavailable, Loading and Error are all
        // reported as billing unavailable.
        when (billingManager.getAvailabilityState()) {
            AvailabilityState.Available -> presenter.onAvailable()
            AvailabilityState.Unknown,
            AvailabilityState.Unavailable,
            AvailabilityState.Loading,
            AvailabilityState.Error -> {
                presenter.onBillingUnavailable()
            }
            // The purchase states do not answer whether billing can restore anything.
            else -> Unit
        }
    }

    /**
     * Listeners are attached here, not in onCreateView, so radio changes made before initView do
     * not reach the presenter. Product details are loaded first.
     */
    override fun initView() = CoroutineViewHelper.launch(this){
        loadSubscriptionDetails()
        applyTitleGradient()
        setupListeners()
    }

    override fun navigateToCongratulationsScreen(paymentChargeDate: Calendar) = CoroutineViewHelper.launch(this) {
        // The congratulations screen receives a Purchased grant carrying the first charge date.
        findNavController().navigate(
            IntroductoryOfferScreenDirections.actionIntroductoryOfferScreenToIntroductoryOfferCongratulationsScreen(
                IntroductoryOfferGranted.Purchased(
                    paymentChargeDate
                )
            )
        )
    }

    override fun showProcessingPurchaseDialog() = CoroutineViewHelper.launch(this) {
        // The check keeps repeated show calls from showing the dialog again.
        if (!processingDialog.isShowing){
            processingDialog.show()
        }
    }

    override fun openSupportSitePage() = CoroutineViewHelper.launch(this) {
        openUrl(getString(R.string.support_new_request_url))
    }

    override fun navigateToBeforeSurveyScreen(enabled: Boolean) = CoroutineViewHelper.launch(this) {
        findNavController().navigate(
            IntroductoryOfferScreenDirections.actionIntroductoryOfferScreenToIntroductoryOfferBeforeSurveyScreen(
                enabled
            )
        )
    }

    override fun buySubscription(subscriptionType: BillingSubscriptionType.Pro) = CoroutineViewHelper.launch(this) {
        // An existing active subscription skips the purchase flow entirely and is reported the
        // same way as an AlreadyPurchased result.
        if (billingManager.hasActiveSubscription()) {
            presenter.onAlreadySubscribed()
        } else {
            when (val result = billingManager.purchase(
                requireActivity(),
                subscriptionType,
                AnalyticsEvents.PurchaseSource.INTRODUCTORY_OFFER_SCREEN
            )) {
                is BillingManager.PurchaseResult.Purchased -> presenter.onSubscriptionPurchased(result.subscriptionInfo)
                BillingManager.PurchaseResult.AlreadyPurchased -> presenter.onAlreadySubscribed()
                // Cancelled and Pending trigger no presenter call, so the screen stays as the
                // presenter last left it.
                BillingManager.PurchaseResult.Cancelled -> Unit
                BillingManager.PurchaseResult.Failed -> presenter.onPurchaseFailed()
                BillingManager.PurchaseResult.Pending -> Unit
            }
        }
    }

    override fun hideProcessingPurchaseDialog() = CoroutineViewHelper.launch(this) {
        // hide keeps the lazily created dialog instance, so later show calls reuse it.
        if (processingDialog.isShowing) processingDialog.hide()
    }

    override fun acknowledgePurchasedSubscription(purchasedSubscription: AcknowledgeSubscriptionInfo) = CoroutineViewHelper.launch(this) {
        // The boolean result decides between onAcknowledgeSuccess and onAcknowledgeFailure.
        billingManager.acknowledgeSubscription(purchasedSubscription).also { isAck ->
            if (isAck)
                presenter.onAcknowledgeSuccess()
            else
                presenter.onAcknowledgeFailure()
        }
    }
}
