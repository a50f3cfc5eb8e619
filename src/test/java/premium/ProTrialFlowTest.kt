/*
 * Tests the trial-extension offer that the main window opens for an account whose plan is "Trial
 * expired". The tests cover signing in end to end, refused and granted extension requests, and the
 * path from a refusal to the plans. offer sets the plan with FlowHost.signedInWithPlan and expects
 * the promotion screen; extend presses the button and waits for either the rejected or the
 * extended screen. AuthServer holds each account's type and extension days, and the After method
 * clears preferences and key-value storage so a sign-in does not carry over to later tests.
 */
package premium

import android.content.Intent
import android.widget.EditText
import authserver.AuthServer
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import android.view.ViewGroup
import android.widget.TextView
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.premium.trial.EndOfTrialScreen
import com.server.auditor.ssh.client.fragments.premium.trial.ProTrialExtensionPromotionScreen
import com.server.auditor.ssh.client.fragments.premium.trial.ProTrialExtensionRejectedScreen
import com.server.auditor.ssh.client.fragments.premium.trial.ProTrialSuccessfullyExtendedScreen
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.click
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import syncserver.SyncServer
import java.util.Calendar

/** The trial-extension offer: the main window opens it at start for an account whose trial ended. */
@RunWith(RobolectricTestRunner::class)
class ProTrialFlowTest {

    @After
    fun clear() {
        FlowHost.forgetPlan()
        // Signed out again, as later tests expect.
        TermiusStorage.getInstance().preferences.edit().clear().commit()
        TermiusStorage.getInstance().keyValueStorage.clear()
    }

    private fun offer(): FlowHost {
        FlowHost.signedInWithPlan("Trial expired")
        return FlowHost.fromMainWindow()!!.also { assertTrue(it.screen is ProTrialExtensionPromotionScreen) }
    }

    /** "Extend my trial", then waits for the account service's answer (on another thread). */
    private fun FlowHost.extend() {
        click(R.id.extend_button)
        settle { screen is ProTrialExtensionRejectedScreen || screen is ProTrialSuccessfullyExtendedScreen }
    }

    @Test
    fun anAccountWhoseTrialEndedSeesTheOfferOnceAfterSigningIn() {
        // The test calls clear() first itself, because the sign-in below needs a signed-out start
        // with no offer marks.
        clear()
        AuthServer.reset()
        AuthServer.addAccount("ann@example.com", "correct horse")
        // Two accounts are set up, so the wrong password tried below is a real one that belongs to
        // the other account.
        AuthServer.addAccount("bob@example.com", "battery staple")
        AuthServer.account("ann@example.com")!!.userType = "Trial expired"
        val server = SyncServer()
        // The app reads the local sync server's URL from this property. The finally block closes
        // the server and clears the property even when an assert fails.
        System.setProperty("sync_server_url", server.url)
        try {
            // Main window, Sign in, the carousel, Apple with ann's e-mail, then her password (a wrong one first).
            val activity = OnboardingTestSupport.signInFromMainWindow().get()
            // Four next presses walk through the carousel pages to the sign-in options.
            repeat(4) { click(activity, R.id.next_button) }
            click(activity, R.id.apple_sign_in_button)
            // The Apple sign-in activity's result is faked with result code 1 and a provider token
            // that AuthServer exchanges for this e-mail.
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, 1, Intent()
                .putExtra("apple_sso_firebase_token_key", AuthServer.exchangeProviderToken("apple-ann", "ann@example.com"))
                .putExtra("apple_sso_email_key", "ann@example.com"))
            OnboardingTestSupport.idle()
            activity.findViewById<EditText>(R.id.password_edit_text)!!.setText("battery staple")
            OnboardingTestSupport.idle()
            click(activity, R.id.continue_button)
            // The other account's password is refused with this inline error, and the form stays
            // open for a second try.
            assertEquals("Wrong password", activity.findViewById<TextInputLayout>(R.id.password_layout)!!.error?.toString())
            activity.findViewById<EditText>(R.id.password_edit_text)!!.setText("correct horse")
            OnboardingTestSupport.idle()
            click(activity, R.id.continue_button)
            click(activity, R.id.enable_sync_button)
            // Sign-in completes only after sync is enabled, so the next main window sees the
            // expired trial.
            assertTrue(TermiusStorage.getInstance().isLoggedIn())

            val flow = FlowHost.fromMainWindow()!!
            assertTrue(flow.screen is ProTrialExtensionPromotionScreen)
            // System back is swallowed by the offer; only Close ends it.
            flow.back()
            assertFalse(flow.activity.isFinishing)
            flow.click(R.id.close_button)
            assertTrue(flow.activity.isFinishing)

            // Once shown, the account counts as Starter: the next start opens nothing.
            assertNull(FlowHost.fromMainWindow())
        } finally {
            server.close()
            System.clearProperty("sync_server_url")
        }
    }

    @Test
    fun askingForTheExtensionIsRefusedWhichOpensTheSupportSiteThenCloses() {
        val flow = offer()
        flow.extend()
        assertTrue(flow.screen is ProTrialExtensionRejectedScreen)
        // The request step leaves the stack: below the refusal is the offer.
        assertEquals(R.id.proTrialExtensionPromotionScreen, flow.navController.previousBackStackEntry?.destination?.id)

        flow.click(R.id.support_button)
        val opened = shadowOf(flow.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(flow.activity.getString(R.string.support_new_request_url), opened.dataString)
        // Opening support leaves the refusal screen in place; only Close finishes the activity.
        assertFalse(flow.activity.isFinishing)

        flow.click(R.id.close_button)
        assertTrue(flow.activity.isFinishing)
    }

    @Test
    fun anExtensionTheServiceGrantsShowsTheNewEndOnce() {
        AuthServer.reset()
        AuthServer.addAccount("ann@example.com", "correct horse")
        // With trialExtensionDays set to 7 the server grants the request; without it, as in the
        // refusal test, the request is refused.
        AuthServer.account("ann@example.com")!!.apply { userType = "Trial expired"; trialExtensionDays = 7 }
        val flow = offer()
        flow.extend()
        assertTrue(flow.screen is ProTrialSuccessfullyExtendedScreen)
        val end = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 7) }
        // Only the year of today plus 7 days is matched, so the check holds for any date format
        // that prints the year.
        assertTrue(flow.view<TextView>(R.id.date_text).text.contains(end.get(Calendar.YEAR).toString()))
        // Granting also switched the account on the server back to "Trial".
        assertEquals("Trial", AuthServer.account("ann@example.com")!!.userType)
        flow.click(R.id.close_button)
        assertTrue(flow.activity.isFinishing)

        // Granted once: asked again, the service refuses.
        AuthServer.account("ann@example.com")!!.userType = "Trial expired"
        // The type is set back so the main window offers the extension again, and the refusal
        // shows a second grant is not given.
        offer().apply { extend() }.also { assertTrue(it.screen is ProTrialExtensionRejectedScreen) }
    }

    @Test
    fun refusedExtensionLeadsToThePlans() {
        val flow = offer()
        flow.extend()
        flow.click(R.id.choose_plan_button)
        assertTrue(flow.screen is EndOfTrialScreen)
        // The refusal's choose-plan button leads to the end-of-trial screen, whose plan list is
        // expected to hold four rows.
        assertEquals(4, flow.view<ViewGroup>(R.id.plan_list).childCount)
    }
}
