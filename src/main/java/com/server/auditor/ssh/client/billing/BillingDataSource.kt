/*
 * Both calls run the client's work inside withContext on the injected context and suspend the
 * caller until it finishes.
 */
package com.server.auditor.ssh.client.billing

import billing.PlayBillingClient
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/** Reads the user's purchases from the store and acknowledges them, off the main thread. */
class BillingDataSource(
    private val billingRepository: PlayBillingClient,
    private val context: CoroutineContext
) {
    suspend fun getPurchases(): List<PlayBillingClient.Purchase> = withContext(context) {
        billingRepository.queryPurchases()
    }

    suspend fun acknowledge(purchaseToken: String): Boolean = withContext(context) {
        // Any response code other than OK gives false; nothing is retried.
        billingRepository.acknowledgePurchase(purchaseToken) == PlayBillingClient.ResponseCode.OK
    }
}
