// Stand-in for Google Play Billing (com.android.billingclient), which can't be had here. The store
// lists the app's subscription products, finds no purchase, and every purchase attempt ends
// unpaid. Only a test's own call to setPurchase() may put a purchase in the store; buying that
// product then goes through.
package billing

import android.app.Activity
import androidx.annotation.VisibleForTesting

class PlayBillingClient private constructor() {

    enum class ResponseCode { OK, ERROR, SERVICE_UNAVAILABLE, ITEM_ALREADY_OWNED, USER_CANCELED }

    class ProductDetails(
        val productId: String,
        val formattedPrice: String,
        val priceAmountMicros: Long,
        val priceCurrencyCode: String,
        val billingPeriodMonths: Int,
        val freeTrialDays: Int
    )

    class Purchase(
        val productId: String,
        val purchaseToken: String,
        val purchaseTime: Long,
        val isPending: Boolean = false,
        var isAcknowledged: Boolean = false
    )

    private val products = listOf(
        ProductDetails("pro_annual_free_trial", "$99.99", 99_990_000, "USD", 12, 14),
        ProductDetails("pro_monthly_free_trial", "$9.99", 9_990_000, "USD", 1, 7),
        ProductDetails("pro_annual", "$99.99", 99_990_000, "USD", 12, 0),
        ProductDetails("pro_monthly", "$9.99", 9_990_000, "USD", 1, 0)
    )

    private val purchases = mutableListOf<Purchase>()

    /** The store is always reachable. */
    fun isReady(): Boolean = true

    fun queryProductDetails(productId: String): ProductDetails? = products.firstOrNull { it.productId == productId }

    fun queryPurchases(): List<Purchase> = purchases.toList()

    /** No payment can be taken here: the store answers an error, unless a test's own call put this product's purchase in it. */
    fun launchBillingFlow(activity: Activity, productId: String): ResponseCode =
        if (purchases.any { it.productId == productId }) ResponseCode.OK else ResponseCode.ERROR

    fun acknowledgePurchase(purchaseToken: String): ResponseCode {
        val purchase = purchases.firstOrNull { it.purchaseToken == purchaseToken && !it.isPending }
            ?: return ResponseCode.ERROR
        purchase.isAcknowledged = true
        return ResponseCode.OK
    }

    @VisibleForTesting
    fun setPurchase(purchase: Purchase?) {
        purchases.clear()
        purchase?.let { purchases.add(it) }
    }

    companion object {
        private val instance = PlayBillingClient()

        @JvmStatic
        fun getInstance(): PlayBillingClient = instance
    }
}
