/*
 * Sends the password-reset request for an email on the given dispatcher, suspending the caller
 * until AuthServer returns; its result is passed back unchanged.
 */
package api

import authserver.AuthServer
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** The account service's password-reset mail. */
class SyncApiClient(private val apiProvider: RetrofitHelper, private val requestQueue: CoroutineDispatcher) {
    suspend fun sendResetPasswordMail(email: String) =
        withContext(requestQueue) { AuthServer.sendResetPasswordMail(email) }
}
