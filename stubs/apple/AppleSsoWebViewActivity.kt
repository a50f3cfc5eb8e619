// Stand-in for the Apple sign-in web view (Apple's web sign-in and Firebase auth can't be had
// here). It shows nothing: it finishes at once with result 0 (cancelled), the way the real screen
// ends when the user closes it; a test may answer the chooser's launch with result 1 and the
// extras "apple_sso_firebase_token_key" and "apple_sso_email_key" instead.
package com.server.auditor.ssh.client.navigation.auth

import android.app.Activity
import android.os.Bundle

class AppleSsoWebViewActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(0)
        finish()
    }
}
