/*
 * Runs AuthServer.isRegistered on the injected dispatcher rather than on the caller's thread. The
 * caller suspends until it returns and gets its answer.
 */
package emailauthdata

import authserver.AuthServer
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import core.App
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Asks the account service whether an e-mail already has an account. */
class EmailAuthRepository(
    private val apiService: RetrofitHelper,
    private val database: App,
    private val executor: CoroutineDispatcher
) {
    suspend fun isRegistered(email: String): Boolean = withContext(executor) { AuthServer.isRegistered(email) }
}
