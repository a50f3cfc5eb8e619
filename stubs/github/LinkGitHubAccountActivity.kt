// Stand-in for the GitHub account-link screen (GitHub's OAuth page and the vendor's link call
// can't be had here). It shows nothing: it asks the account service stand-in to link a GitHub
// account to the e-mail in LINK_GITHUB_ACCOUNT_USER_EMAIL_EXTRA and finishes with the screen's
// result codes: 99 linked, -2 access denied, -99 failed (no e-mail, no such account, no connection).
package com.server.auditor.ssh.client.fragments

import android.app.Activity
import android.os.Bundle
import authserver.AuthServer

class LinkGitHubAccountActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val email = intent.getStringExtra("LINK_GITHUB_ACCOUNT_USER_EMAIL_EXTRA")
        val result = when {
            email.isNullOrBlank() -> -99
            else -> try {
                when (AuthServer.linkGitHubAccount(email)) {
                    true -> 99
                    false -> -2
                    null -> -99
                }
            } catch (e: java.io.IOException) {
                -99
            }
        }
        setResult(result)
        finish()
    }
}
