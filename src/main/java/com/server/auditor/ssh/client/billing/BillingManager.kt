/*
 * Store access goes two ways. PlayBillingClient is called directly for readiness, product details
 * and the purchase flow, and BillingDataSource lists and acknowledges purchases on its coroutine
 * context. Only products named in ProSubscriptionType count as subscriptions, and a pending
 * purchase never counts as active. A purchase yields a PurchaseResult carrying the token that
 * acknowledgeSubscription needs later; acknowledged tokens are remembered in a KeyValueStore, and
 * the product id reaches SettingsRepository only once its token counts as acknowledged.
 */
package com.server.auditor.ssh.client.billing

import analytics.Analytics
import analytics.AnalyticsEvents
import android.app.Activity
import billing.PlayBillingClient
import settings.SettingsRepository
import storage.KeyValueStore

/**
 * The app's side of billing: product details, whether a purchase can be restored, buying a
 * subscription and acknowledging it. Only a purchase the store itself holds counts.
 */
class BillingManager(
    private val billingClientLifecycle: PlayBillingClient,
    private val billingDataSource: BillingDataSource,
    private val acknowledgedPurchases: KeyValueStore,
    private val settingsRepository: SettingsRepository,
    private val analytics: Analytics
) {

    /**
     * getAvailabilityState produces only Error, Available and Unavailable, while checkAvailability
     * produces Failed, Available, Pending and NotPurchased; the other values are not produced
     * here.
     */
    enum class AvailabilityState {
        Unknown, Loading, Available, Unavailable, Error, NotPurchased, Pending, Failed, Canceled
    }

    sealed class PurchaseResult {
        data class Purchased(val subscriptionInfo: AcknowledgeSubscriptionInfo) : PurchaseResult()
        object AlreadyPurchased : PurchaseResult()
        object Cancelled : PurchaseResult()
        object Failed : PurchaseResult()
        object Pending : PurchaseResult()
    }

    fun getProductDetails(subscriptionType: BillingSubscriptionType.Pro): PlayBillingClient.ProductDetails? =
        billingClientLifecycle.queryProductDetails(subscriptionType.type.productId)

    /** Whether the store has a subscription to restore: Available if it has, Unavailable if not. */
    suspend fun getAvailabilityState(): AvailabilityState {
        if (!billingClientLifecycle.isReady()) return AvailabilityState.Error
        return if (hasActiveSubscription()) AvailabilityState.Available else AvailabilityState.Unavailable
    }

    /** The state of the user's subscription purchase in the store. */
    suspend fun checkAvailability(): AvailabilityState {
        if (!billingClientLifecycle.isReady()) return AvailabilityState.Failed
        // Purchases of products missing from ProSubscriptionType are ignored.
        val purchases = billingDataSource.getPurchases().filter { isSubscription(it.productId) }
        // A settled purchase wins over pending ones: one pending and one completed subscription
        // give Available, only pending ones give Pending, and none gives NotPurchased.
        return when {
            purchases.any { !it.isPending } -> AvailabilityState.Available
            purchases.isNotEmpty() -> AvailabilityState.Pending
            else -> AvailabilityState.NotPurchased
        }
    }

    /**
     * Uses the same product filter as checkAvailability, but a pending purchase does not count.
     */
    suspend fun hasActiveSubscription(): Boolean =
        billingDataSource.getPurchases().any { isSubscription(it.productId) && !it.isPending }

    suspend fun purchase(
        activity: Activity,
        subscriptionType: BillingSubscriptionType.Pro,
        source: AnalyticsEvents.PurchaseSource
    ): PurchaseResult {
        val productId = subscriptionType.type.productId
        // Tracked before the flow starts, so a started event is recorded even when the flow fails.
        analytics.trackPurchaseStarted(productId, source)
        val result = when (billingClientLifecycle.launchBillingFlow(activity, productId)) {
            PlayBillingClient.ResponseCode.OK -> {
                // After an OK flow the store is asked again and the first purchase with this
                // product id is taken; if none is listed, the result is Failed.
                val purchase = billingDataSource.getPurchases().firstOrNull { it.productId == productId }
                when {
                    purchase == null -> PurchaseResult.Failed
                    purchase.isPending -> PurchaseResult.Pending
                    else -> PurchaseResult.Purchased(
                        AcknowledgeSubscriptionInfo(purchase.productId, purchase.purchaseToken, purchase.purchaseTime)
                    )
                }
            }
            PlayBillingClient.ResponseCode.ITEM_ALREADY_OWNED -> PurchaseResult.AlreadyPurchased
            PlayBillingClient.ResponseCode.USER_CANCELED -> PurchaseResult.Cancelled
            else -> PurchaseResult.Failed
        }
        // The result's class name is sent, e.g. Purchased or Cancelled.
        analytics.trackPurchaseResult(productId, result.javaClass.simpleName)
        return result
    }

    /** True once the store has acknowledged the purchase; a purchase acknowledged before is not sent again. */
    suspend fun acknowledgeSubscription(subscriptionInfo: AcknowledgeSubscriptionInfo): Boolean {
        val token = subscriptionInfo.purchaseToken
        // A token already marked skips the store call, but the product id is still saved and true
        // returned.
        if (!acknowledgedPurchases.isAcknowledged(token)) {
            // On failure nothing is marked and no product id is saved, so the call can be
            // repeated.
            if (!billingDataSource.acknowledge(token)) return false
            acknowledgedPurchases.markAcknowledged(token)
        }
        settingsRepository.purchasedProductId = subscriptionInfo.productId
        return true
    }

    private fun isSubscription(productId: String) = ProSubscriptionType.values().any { it.productId == productId }
}
