/*
 * Builds the plan buttons once, in onCreateView, from the store's product details: one button for
 * each ProSubscriptionType that has details, labelled with its price and free-trial length. A tap
 * runs the purchase through the BillingManager this fragment builds at construction. A Purchased
 * result opens the processing screen with the purchase info; any other result shows a
 * not-purchased message. Restore opens the restoring screen.
 */
package com.server.auditor.ssh.client.fragments.premium.trial

import analytics.Analytics
import analytics.AnalyticsEvents
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.binding.EndOfTrialBinding
import billing.PlayBillingClient
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.billing.BillingDataSource
import com.server.auditor.ssh.client.billing.BillingManager
import com.server.auditor.ssh.client.billing.BillingSubscriptionType
import com.server.auditor.ssh.client.billing.ProSubscriptionType
import core.ActivityLauncher
import coroutines.launch
import settings.SettingsRepository
import storage.KeyValueStore

/**
 * The end-of-trial screen, where a plan is chosen: each subscription the store offers is a button
 * that starts its purchase; a purchase the store took goes on to be processed. Restore looks for
 * one made before.
 */
class EndOfTrialScreen : Fragment() {

    private val billingManager = BillingManager(
        ActivityLauncher.instance.getBillingClientLifecycle(),
        BillingDataSource(ActivityLauncher.instance.getBillingRepository(), ActivityLauncher.instance.getCoroutineContext()),
        KeyValueStore(TermiusStorage.getInstance().insensitiveKeyValueRepository),
        SettingsRepository(TermiusStorage.getInstance().insensitiveKeyValueRepository),
        Analytics.getInstance()
    )

    private var binding: EndOfTrialBinding? = null
    /**
     * Throws IllegalStateException outside the span from onCreateView to onDestroyView, while
     * binding is null.
     */
    private val requireBinding: EndOfTrialBinding
        get() = binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EndOfTrialBinding.inflate(inflater, container, false)
        for (type in ProSubscriptionType.values()) {
            val subscription = BillingSubscriptionType.Pro(type)
            // A type without details gets no button. If no type has details, the list stays empty
            // and only Restore is offered.
            val details = billingManager.getProductDetails(subscription) ?: continue
            requireBinding.planList.addView(Button(requireContext()).apply {
                text = priceText(details)
                setOnClickListener { buy(subscription) }
            })
        }
        requireBinding.restoreButton.setOnClickListener {
            findNavController().navigate(R.id.action_endOfTrialScreen_to_restoringPurchaseScreen)
        }
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun priceText(details: PlayBillingClient.ProductDetails): String {
        // Example: months = 12, price "$39.99" and 7 trial days give the plural form for 12,
        // filled with the price and 12, and then the free-days string holding that text and 7.
        // With 0 trial days the plural text is returned alone.
        val months = details.billingPeriodMonths
        val price = resources.getQuantityString(R.plurals.choose_plan_price, months, details.formattedPrice, months)
        return if (details.freeTrialDays > 0) getString(R.string.choose_plan_free_days, price, details.freeTrialDays) else price
    }

    private fun buy(subscription: BillingSubscriptionType.Pro) = launch {
        val result = billingManager.purchase(requireActivity(), subscription, AnalyticsEvents.PurchaseSource.END_OF_TRIAL_SCREEN)
        // Every result other than Purchased, of any kind, ends in the same not-purchased text.
        if (result is BillingManager.PurchaseResult.Purchased) {
            // The subscription info from the result goes to the processing screen under
            // "purchasedSubscriptionInfo".
            findNavController().navigate(
                R.id.action_endOfTrialScreen_to_processingPurchaseScreen,
                bundleOf("purchasedSubscriptionInfo" to result.subscriptionInfo)
            )
        } else {
            requireBinding.statusText.setText(R.string.choose_plan_not_purchased)
        }
    }
}
