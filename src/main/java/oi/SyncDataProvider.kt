/*
 * Runs the account request on the IO dispatcher and hands back only the HTTP status code of its
 * response, so an error status comes back as a number instead of an exception. A failure to reach
 * the server is not caught here.
 */
package oi

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The sync server's account calls, through the app's REST client. */
class SyncDataProvider(
    private val apiService: RetrofitHelper,
    private val syncStorage: TermiusStorage
) {
    /** The HTTP status of the account request made with [apiKey]. */
    suspend fun requestAccountStatus(apiKey: ApiKey): Int = withContext(Dispatchers.IO) {
        apiService.getAuthSyncRestInterface(apiKey).requestBulkAccount().code()
    }
}
