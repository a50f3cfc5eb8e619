/*
 * Runs the e-mail step. It asks one repository whether the address is registered, asks the other
 * to send the verification mail only when it is not, and then reports to the listener. Only
 * IOException is caught and reported as a network error; any other failure goes up to the
 * coroutine caller.
 */
package emailauth

import emailauthdata.EmailAuthRepository
import emaildata.EmailRepository
import java.io.IOException

/**
 * Sign-up e-mail step: a new address gets the verification mail and sign-up goes on; an address
 * that already has an account goes to sign-in.
 */
class EmailAuthInteractor(
    private val emailAuthRepository: EmailAuthRepository,
    private val emailRepository: EmailRepository,
    private val listener: Listener
) {
    interface Listener {
        fun onInternetAvailable()
        fun onError(error: String)
        fun onEmailSubmitted(email: String)
        fun onEmailAuthResult(isSuccess: Boolean, email: String)
        fun onNetworkError(error: String)
    }

    suspend fun sendVerification(email: String, verificationToken: String?) {
        try {
            // isSuccess is true for a new address, whose mail was sent, and false for an existing
            // account. If the send throws, the listener hears no result.
            val isNew = !emailAuthRepository.isRegistered(email)
            if (isNew) emailRepository.sendVerification(email, verificationToken)
            listener.onEmailAuthResult(isNew, email)
        } catch (e: IOException) {
            // An exception without a message is reported as an empty string.
            listener.onNetworkError(e.message ?: "")
        }
    }
}
