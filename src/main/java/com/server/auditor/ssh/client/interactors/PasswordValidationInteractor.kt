/*
 * Reports a password as valid when it has at least one byte; any byte counts, so a single space
 * passes.
 */
package com.server.auditor.ssh.client.interactors

/** Checks the password typed on the sign-in screen: it must not be empty. */
class PasswordValidationInteractor {
    class Result(val isValid: Boolean)

    fun checkPassword(password: ByteArray) = Result(password.isNotEmpty())
}
