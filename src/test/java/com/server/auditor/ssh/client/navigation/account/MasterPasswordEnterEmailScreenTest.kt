/*
 * Drives the onboarding activity from the main window to the sign-in e-mail step through the
 * shared helpers, then checks how that step treats a malformed address, an unknown one and a known
 * one. It also checks how the single sign-on path opens the company's login page and comes back
 * through a deep link that carries a one-time token. Every test starts with a reset account
 * service and cleared preferences, so accounts and flags from one test never reach the next. The
 * shared helpers idle the main looper after each tap and each text change, so every assertion
 * reads the screen after background work has posted back.
 */
package com.server.auditor.ssh.client.navigation.account

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.EditText
import authserver.AuthServer
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.loginregistration.SignInEnterEmailScreen
import com.server.auditor.ssh.client.fragments.loginregistration.SignUpChooserScreen
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.click
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.currentScreen
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.idle
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.signInStep
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.snackbarText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The chooser's "I already have an account", from the main window: the sign-in e-mail step, then the master-password e-mail step. */
@RunWith(RobolectricTestRunner::class)
class MasterPasswordEnterEmailScreenTest {

    @Before
    fun setUp() {
        // Both the account service and the storage are reached through static members, so whatever
        // an earlier test left in them would otherwise still be there.
        AuthServer.reset()
        TermiusStorage.getInstance().preferences.edit().clear().commit()
    }

    @Test
    fun theSignInStepChecksTheAddressAndHandsAKnownOneOn() {
        AuthServer.addAccount("ann@example.com", "secret")
        // "ann@" fails the address check, so the flow stays on the sign-in e-mail screen and shows
        // the format error on the field's layout.
        val activity = signInStep("ann@").get()
        assertTrue(currentScreen(activity) is SignInEnterEmailScreen)
        assertEquals("This does not look like an e-mail address",
            activity.findViewById<TextInputLayout>(R.id.email_layout)!!.error.toString())

        activity.findViewById<EditText>(R.id.email_edit_text)!!.setText("nobody@example.com")
        // Idling after setText lets the screen take in the new text before Continue is tapped.
        idle()
        click(activity, R.id.continue_button)
        // An address the service has no account for sends the user back to the sign-up chooser,
        // with a snackbar that explains why.
        assertTrue(currentScreen(activity) is SignUpChooserScreen)
        assertEquals("No account uses this e-mail. Create one.", snackbarText(activity))

        click(activity, R.id.sign_in_button)
        // The spaces around the address are typed on purpose: the next step's field must receive
        // the address trimmed.
        activity.findViewById<EditText>(R.id.email_edit_text)!!.setText(" ann@example.com ")
        idle()
        click(activity, R.id.continue_button)
        assertTrue(currentScreen(activity) is MasterPasswordEnterEmailScreen)
        assertEquals("ann@example.com", activity.findViewById<EditText>(R.id.email_edit_text)!!.text.toString())

        // Back leaves the step, not the whole onboarding.
        activity.onBackPressed()
        // Back pops only the master-password e-mail step, so the activity stays open and
        // isFinishing stays false.
        idle()
        assertTrue(currentScreen(activity) is SignInEnterEmailScreen)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun enterpriseSsoSignsInThroughTheCompanyLoginPage() {
        // The preference turns on the single sign-on path, and the domain map gives the account
        // service the login page that belongs to corp.example.
        TermiusStorage.getInstance().preferences.edit().putBoolean("enterprise_sso_enabled", true).commit()
        AuthServer.ssoDomains["corp.example"] = "https://idp.corp.example/login"
        AuthServer.addAccount("ann@corp.example", "secret")
        // A browser to open the page in.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://idp.corp.example/login")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        )

        val controller = signInStep("ann@corp.example")
        val activity = controller.get()
        activity.findViewById<EditText>(R.id.email_edit_text)!!.setText("ann@example.com")
        idle()
        click(activity, R.id.sso_button)
        // example.com has no entry in ssoDomains, so the SSO button only shows the not-set-up
        // snackbar and starts nothing.
        assertEquals("Your company has not set up single sign-on.", snackbarText(activity))

        activity.findViewById<EditText>(R.id.email_edit_text)!!.setText("ann@corp.example")
        idle()
        click(activity, R.id.continue_button)
        // For a domain that has a login page, Continue starts a VIEW intent whose data is that
        // page's URL, which the browser registered above can handle.
        assertEquals("https://idp.corp.example/login", shadowOf(activity).nextStartedActivity?.dataString)

        // The identity provider signs Ann in and sends her back with a one-time token.
        val token = AuthServer.issueSsoOneTimeToken("ann@corp.example")
        // newIntent delivers the deep link to the running activity; the token in its query takes
        // the user straight to the password screen.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("com.server.auditor.ssh.client://sso?token=$token")))
        idle()
        assertTrue(currentScreen(activity) is MasterPasswordEnterPasswordScreen)
        activity.findViewById<EditText>(R.id.password_edit_text)!!.setText("secret")
        idle()
        click(activity, R.id.continue_button)
        // A stored API key that the service maps back to Ann shows the sign-in finished for her;
        // 1001 is the same result code the password tests expect after a completed sign-in.
        assertNotNull(AuthServer.accountOfKey("ann@corp.example", TermiusStorage.getInstance().getApiKey()!!.key))
        assertEquals(1001, shadowOf(activity).resultCode)
    }
}
