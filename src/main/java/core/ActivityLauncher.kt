package core

import billing.PlayBillingClient
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/** App-wide providers for the screens: the store client for billing and the context its work runs on. */
class ActivityLauncher private constructor() {

    fun getBillingClientLifecycle(): PlayBillingClient = PlayBillingClient.getInstance()

    fun getBillingRepository(): PlayBillingClient = PlayBillingClient.getInstance()

    fun getCoroutineContext(): CoroutineContext = Dispatchers.IO

    companion object {
        @JvmStatic
        val instance = ActivityLauncher()
    }
}
