/*
 * Each sign-in method is a data class under one sealed, Serializable base, so one screen can put
 * it in a Bundle and the next can branch on its type; every case must supply the e-mail.
 */
package com.server.auditor.ssh.client.models.account

import java.io.Serializable

/**
 * How the user signs in to the account: the e-mail always, and for single sign-on the token the
 * identity provider gave. Passed between the sign-in screens as a navigation argument.
 */
sealed class AuthenticationModel : Serializable {
    /**
     * Declared abstract so that each subclass provides it as a constructor property.
     */
    abstract val email: String
}

/** Sign-in with the account's e-mail and password. */
data class EmailAuthentication(override val email: String) : AuthenticationModel()

/** Sign-in through the company's identity provider; [token] is the one-time token it returned. */
data class EnterpriseSingleSignOnAuthentication(
    override val email: String,
    val token: String
) : AuthenticationModel()

/** Sign-in with Google or Apple; [firebaseToken] is the token the identity provider exchange gave. */
data class FirebaseSingleSignOnAuthentication(
    override val email: String,
    val firebaseToken: String
) : AuthenticationModel()
