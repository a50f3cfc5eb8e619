// Stand-in for the Google Sign-In helper: builds the stand-in client and reads the sign-in result
// (extras "email" and "id_token"), then turns the ID token into a Firebase token with the account
// service stand-in and reports to the listener.
package googleauth

import android.app.Activity
import android.content.Intent
import authserver.AuthServer
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication

class GoogleSignInHelper(private val activity: Activity, private val listener: Listener) {

    interface Listener {
        fun onGoogleSignInSuccess(authentication: FirebaseSingleSignOnAuthentication)
        fun onGoogleSignInError(message: String?)
    }

    var client: GoogleSignInClient? = null
        private set

    fun initialize() {
        if (client == null) client = GoogleSignInClient(activity)
    }

    fun handleSignInIntent(data: Intent?) {
        val email = data?.getStringExtra("email")
        val idToken = data?.getStringExtra("id_token")
        if (email.isNullOrBlank() || idToken.isNullOrBlank()) {
            listener.onGoogleSignInError(null)
            return
        }
        try {
            val token = AuthServer.exchangeProviderToken(idToken, email)
            listener.onGoogleSignInSuccess(FirebaseSingleSignOnAuthentication(email, token))
        } catch (e: java.io.IOException) {
            listener.onGoogleSignInError(e.message)
        }
    }
}
