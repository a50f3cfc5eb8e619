/*
 * Calls AuthServer.sendVerificationMail on the injected dispatcher, and the caller suspends until
 * it returns. The token may be null and is passed through unchanged.
 */
package emaildata

import authserver.AuthServer
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import core.App
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Has the account service send the sign-up verification mail. */
class EmailRepository(
    private val apiService: RetrofitHelper,
    private val database: App,
    private val executor: CoroutineDispatcher
) {
    suspend fun sendVerification(email: String, verificationToken: String?) =
        withContext(executor) { AuthServer.sendVerificationMail(email, verificationToken) }
}
