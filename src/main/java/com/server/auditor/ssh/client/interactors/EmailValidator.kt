/*
 * Returns a validity flag with a message resource: blank input is checked first, then the trimmed
 * text is checked against Android's e-mail pattern.
 */
package com.server.auditor.ssh.client.interactors

import android.util.Patterns
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.help.HelpArticle
import com.server.auditor.ssh.client.models.EmailValidationResult

/** Checks an e-mail address typed on the sign-in and sign-up screens. */
class EmailValidator {

    fun validate(email: String): EmailValidationResult = when {
        email.isBlank() -> EmailValidationResult(false, HelpArticle.KeyListItem(R.string.error_email_empty))
        !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches() ->
            EmailValidationResult(false, HelpArticle.KeyListItem(R.string.error_email_invalid))
        else -> EmailValidationResult(true, null)
    }
}
