/*
 * Checks the sign-up chooser of onboarding: how it looks when started directly versus reached from
 * the welcome carousel, and how it reports Apple and Google sign-in results. Each sign-in test
 * starts the onboarding activity under Robolectric and clicks a sign-in button. It takes the
 * intent that button started for a result and hands back a crafted result with receiveResult. It
 * then idles the main looper and reads the snackbar or the current screen. The account service is
 * reset before each test, so only accounts a test adds exist; one test takes the service offline
 * to get the connection message.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import authserver.AuthServer
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.auth.AppleSsoWebViewActivity
import com.server.auditor.ssh.client.onboarding.OnboardingActivity
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.click
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.currentScreen
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.idle
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.signInFromMainWindow
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.snackbarText
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.startFrom
import com.server.auditor.ssh.client.onboarding.WelcomeScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignUpChooserScreenTest {

    /**
     * Only the account service is reset here; the carousel test clears the stored preferences
     * itself.
     */
    @Before
    fun setUp() = AuthServer.reset()

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both read as not shown.
     */
    private fun visible(activity: Activity, id: Int) = activity.findViewById<View>(id)!!.visibility == View.VISIBLE

    @Test
    fun teamVaultSourceOpensTheChooserWithTheTeamTitle() {
        // Started directly, the chooser is the first screen, with no carousel beneath it.
        val activity = startFrom { OnboardingActivity.start(it, 124) }.get()
        assertTrue(currentScreen(activity) is SignUpChooserScreen)
        assertEquals("Set up your team vault", activity.findViewById<TextView>(R.id.title_text)!!.text.toString())
        // The description under the title is hidden on this start.
        assertTrue(!visible(activity, R.id.description))
        // Not reached from the carousel: the arrow back, no skip.
        assertTrue(visible(activity, R.id.action_bar_back_button_arrow))
        assertTrue(!visible(activity, R.id.skip_onboarding_button))

        // Back with nothing under the chooser closes the activity.
        click(activity, R.id.action_bar_back_button_arrow)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun carouselLeadsToTheChooserAndBackRewindsIt() {
        // Cleared so settings left by another test do not change what the main window opens.
        TermiusStorage.getInstance().preferences.edit().clear().commit()
        val activity = signInFromMainWindow().get()
        // Four taps on next go from the carousel's start to the chooser.
        repeat(4) { click(activity, R.id.next_button) }
        assertTrue(currentScreen(activity) is SignUpChooserScreen)
        assertTrue(visible(activity, R.id.skip_onboarding_button))
        // From the carousel the plain back button is shown, not the arrow.
        assertTrue(visible(activity, R.id.action_bar_back_button))
        assertEquals("Create your account", activity.findViewById<TextView>(R.id.title_text)!!.text.toString())

        activity.onBackPressed()
        idle()
        assertTrue(currentScreen(activity) is WelcomeScreen)
        // Back lands on pager item 1, not at the carousel's start.
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.welcome_carousel_pager)!!.currentItem)

        // After three more next taps, skip finishes the activity without any sign-in.
        repeat(3) { click(activity, R.id.next_button) }
        click(activity, R.id.skip_onboarding_button)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun appleSignInErrorsAreShown() {
        val activity = startFrom { OnboardingActivity.start(it, 124) }.get()
        click(activity, R.id.apple_sign_in_button)
        val started = shadowOf(activity).nextStartedActivityForResult
        // The Apple button must start this activity; the lookup below throws if the manifest does
        // not declare it.
        assertEquals(AppleSsoWebViewActivity::class.java.name, started.intent.component!!.className)
        activity.packageManager.getActivityInfo(started.intent.component!!, 0) // declared, or Android can't start it

        // Result code 0 with no data is reported as a cancelled Apple sign-in.
        shadowOf(activity).receiveResult(started.intent, 0, null)
        idle()
        assertEquals("Sign-in with Apple was cancelled", snackbarText(activity))

        click(activity, R.id.apple_sign_in_button)
        // Each click starts a new request, so the fresh intent is taken for the next result.
        val again = shadowOf(activity).nextStartedActivityForResult
        // Success without the e-mail is reported like an unreadable account.
        shadowOf(activity).receiveResult(again.intent, 1, Intent().putExtra("apple_sso_firebase_token_key", "t"))
        idle()
        assertEquals("Could not read your Apple account details", snackbarText(activity))
    }

    @Test
    fun unreachableServiceAfterAppleSignInAsksForTheConnection() {
        val activity = startFrom { OnboardingActivity.start(it, 124) }.get()
        click(activity, R.id.apple_sign_in_button)
        val started = shadowOf(activity).nextStartedActivityForResult
        // Taken offline only after the click, so the Apple step starts normally and only the call
        // that follows it fails.
        AuthServer.online = false
        shadowOf(activity).receiveResult(started.intent, 1, Intent()
            .putExtra("apple_sso_firebase_token_key", "firebase-1").putExtra("apple_sso_email_key", "ann@example.com"))
        idle()
        assertEquals("No connection to the server. Check your internet connection.", snackbarText(activity))
        // The failure leaves the chooser in place for another try.
        assertTrue(currentScreen(activity) is SignUpChooserScreen)
    }

    @Test
    fun googleSignInWithoutAnAccountIsAnUnexpectedErrorAndWithOneOpensItsVault() {
        val activity = startFrom { OnboardingActivity.start(it, 124) }.get()
        click(activity, R.id.google_sign_in_button)
        val started = shadowOf(activity).nextStartedActivityForResult
        // The Google button starts the Google sign-in intent, recognised here by its action.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started.intent.action)
        // A cancelled Google result with no data is reported as a generic error, not as a
        // cancellation.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals("Something went wrong. Please try again.", snackbarText(activity))

        // Added before the second attempt, so this time the e-mail the result carries belongs to a
        // known account.
        AuthServer.addAccount("ann@example.com", "secret")
        click(activity, R.id.google_sign_in_button)
        // RESULT_OK with an e-mail and id_token of a known account goes on to the vault unlock
        // screen.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("email", "ann@example.com").putExtra("id_token", "google-ann"))
        idle()
        assertTrue(currentScreen(activity) is UnlockYourTermiusVaultScreen)
    }
}
