/*
 * Checks an API key against the sync server and folds the HTTP status into three outcomes.
 */
package yg

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import oi.SyncDataProvider
import java.io.IOException

/** The sync engine's account checks. */
class SyncManager(private val dataProvider: SyncDataProvider) {

    enum class CheckResult { Valid, Invalid, NetworkError }

    /** Asks the sync server whether it accepts [apiKey]. */
    suspend fun checkApiKey(apiKey: ApiKey): CheckResult = try {
        // Any 2xx is Valid (204, for example), and other codes such as 401 are Invalid. Only
        // IOException becomes NetworkError; other exceptions reach the caller.
        val code = dataProvider.requestAccountStatus(apiKey)
        if (code in 200..299) CheckResult.Valid else CheckResult.Invalid
    } catch (e: IOException) {
        CheckResult.NetworkError
    }
}
