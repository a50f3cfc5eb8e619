/*
 * Runs the account service's sign-in on a given dispatcher, so a coroutine caller suspends instead
 * of blocking its own thread.
 */
package api

import authserver.AuthServer
import com.google.gson.Gson
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** The account service's sign-in call. */
class AuthApiClient(
    private val apiProvider: RetrofitHelper,
    private val requestQueue: CoroutineDispatcher,
    private val gson: Gson
) {
    /**
     * The result is whatever AuthServer.login returns.
     */
    suspend fun login(email: String, password: String, firebaseToken: String?) =
        withContext(requestQueue) { AuthServer.login(email, password, firebaseToken) }
}
