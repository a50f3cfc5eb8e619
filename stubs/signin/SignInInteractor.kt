// Stand-in for the sign-in e-mail check of the vendor's account service (signin.SignInInteractor,
// auth.AuthRepository, authapi.AuthApi): asks the account service stand-in whether the e-mail has
// an account and reports through the callback; the captcha token is accepted as it comes.
package signin

import auth.AuthRepository
import authapi.AuthApi
import java.io.IOException

class SignInInteractor(
    private val repository: AuthRepository,
    private val api: AuthApi,
    private val callback: Callback
) {
    interface Callback {
        fun onError(error: String)
        fun onSignInError(error: String)
        fun onAuthenticationRequired(email: String)
        fun onEmailChecked(isRegistered: Boolean, email: String)
        fun onInternetConnected()
    }

    suspend fun processEmail(email: String, captchaToken: String?) {
        try {
            callback.onEmailChecked(api.isRegistered(email), email)
        } catch (e: IOException) {
            callback.onInternetConnected()
        }
    }
}
