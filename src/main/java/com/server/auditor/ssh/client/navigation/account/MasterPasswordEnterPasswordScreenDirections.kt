/*
 * Builds a new NavDirections on each call for the password step's move to the two-factor code
 * step. It carries the e-mail authentication and the encoded password under the keys that
 * LoginRequireTwoFactorCodeScreen reads as args.emailAuthentication and args.encodedPassword.
 */
package com.server.auditor.ssh.client.navigation.account

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.account.EmailAuthentication

object MasterPasswordEnterPasswordScreenDirections {
    fun actionMasterPasswordEnterPasswordScreenToLoginRequireTwoFactorCode(
        emailAuthentication: EmailAuthentication,
        encodedPassword: String
    ): NavDirections = object : NavDirections {
        override fun getActionId() = R.id.action_masterPasswordEnterPasswordScreen_to_loginRequireTwoFactorCodeScreen
        override fun getArguments() = bundleOf("emailAuthentication" to emailAuthentication, "encodedPassword" to encodedPassword)
    }
}
