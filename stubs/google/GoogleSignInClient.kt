// Stand-in for Google Sign-In's client (com.google.android.gms:play-services-auth, not served by
// Maven Central): the sign-in intent opens nothing real; whoever answers it returns the account's
// e-mail and ID token as extras "email" and "id_token".
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent

class GoogleSignInClient(private val context: Context) {

    val signInIntent: Intent
        get() = Intent(ACTION_SIGN_IN).setPackage(context.packageName)

    /**
     * Empty; the library's signOut ends the session, returning a Task.
     */
    fun signOut() {}

    companion object {
        const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    }
}
