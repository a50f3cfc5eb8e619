/*
 * Tests the sign-up e-mail step: the main window is opened, the welcome carousel is stepped
 * through to the chooser, and the e-mail button leads to the address field. openAndSend performs
 * that whole route and submits an address, and the tests then read the field's error, the account
 * service's sent mails and the current screen. The account service and the stored preferences are
 * reset before each test, so every run starts signed out with no accounts.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.app.Activity
import android.widget.EditText
import authserver.AuthServer
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.click
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.currentScreen
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.idle
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.signInFromMainWindow
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.snackbarText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The sign-up e-mail step, reached from the chooser's "Continue with e-mail". */
@RunWith(RobolectricTestRunner::class)
class SignUpEnterEmailScreenTest {

    @Before
    fun setUp() {
        AuthServer.reset()
        // Cleared so the main window opens the carousel afresh instead of following settings from
        // an earlier test.
        TermiusStorage.getInstance().preferences.edit().clear().commit()
    }

    private fun openAndSend(email: String): Activity {
        val activity = signInFromMainWindow().get()
        // Four next taps bring the carousel to the chooser, whose e-mail button opens this step.
        repeat(4) { click(activity, R.id.next_button) }
        click(activity, R.id.email_sign_in_button)
        assertTrue(currentScreen(activity) is SignUpEnterEmailScreen)
        activity.findViewById<EditText>(R.id.email_edit_text)!!.setText(email)
        idle()
        click(activity, R.id.continue_button)
        return activity
    }

    @Test
    fun malformedAddressIsRefused() {
        val activity = openAndSend("ann@")
        assertEquals("This does not look like an e-mail address",
            activity.findViewById<TextInputLayout>(R.id.email_layout)!!.error.toString())
        // A refused address sends no mail at all.
        assertTrue(AuthServer.sentMails.isEmpty())
    }

    @Test
    fun newAddressGetsTheVerificationMailAndAKnownOneGoesToSignIn() {
        // The surrounding spaces are trimmed: the mail goes to the bare address.
        val activity = openAndSend(" ann@example.com ")
        assertEquals(listOf("ann@example.com" to "verification"), AuthServer.sentMails)
        assertEquals("We sent a link to ann@example.com. Open it to finish creating your account.", snackbarText(activity))

        // Added after the first send; openAndSend builds a new main window, so the second run
        // meets this known account and is routed to sign-in.
        AuthServer.addAccount("bob@example.com", "secret")
        val second = openAndSend("bob@example.com")
        assertTrue(currentScreen(second) is UnlockYourTermiusVaultScreen)
    }

    @Test
    fun backReturnsToTheChooserAndTheFreePlanClosesOnboarding() {
        val activity = openAndSend("ann@")
        // Back from the e-mail step returns to the chooser without finishing the activity.
        activity.onBackPressed()
        idle()
        assertTrue(currentScreen(activity) is SignUpChooserScreen)
        assertFalse(activity.isFinishing)
        click(activity, R.id.email_sign_in_button)
        // The free plan button on the e-mail step closes onboarding.
        click(activity, R.id.free_plan_button)
        assertTrue(activity.isFinishing)
    }
}
