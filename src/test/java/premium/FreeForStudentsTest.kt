/*
 * Tests the students' free offer that is reached after the paywall. answerSurvey switches the
 * offer on in the debug panel, restarts the main window, declines the paywall with back and fills
 * in the survey. studentsOffer then waits until the answer leads to the students' offer. The link
 * tests press Link, play the GitHub linking activity's result back to the flow with answerLink,
 * and read the granted offer from the current back stack entry's arguments. AuthServer's denied
 * list, its online flag and reset, and the device's network state steer each outcome, so setUp
 * resets the server and the After method restores connectivity.
 */
package premium

import android.content.Context
import android.net.ConnectivityManager
import android.widget.CompoundButton
import android.widget.TextView
import authserver.AuthServer
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.fragments.IntroductoryOfferCongratulationsScreen
import com.server.auditor.ssh.client.fragments.IntroductoryOfferFreeForStudentsScreen
import com.server.auditor.ssh.client.fragments.IntroductoryOfferNetworkErrorScreen
import com.server.auditor.ssh.client.fragments.IntroductoryOfferServiceUnavailableScreen
import com.server.auditor.ssh.client.fragments.LinkGitHubAccountActivity
import com.server.auditor.ssh.client.navigation.PremiumFlowActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The free offer for students, reached as a student who declines the paywall and answers its survey. */
@RunWith(RobolectricTestRunner::class)
class FreeForStudentsTest {

    /**
     * One address used by the server account, the saved API key and the denied list, so all three
     * refer to the same account.
     */
    private val email = "sam@uni.example"

    @Before
    fun setUp() {
        // Resets shared data and the server, then saves an API key for the account the server now
        // holds.
        FreshData.reset()
        AuthServer.reset()
        AuthServer.addAccount(email, "pw")
        TermiusStorage.getInstance().saveApiKey(ApiKey(email, "k-1"))
    }

    @After
    fun online() = setDeviceOnline(true)

    private fun setDeviceOnline(online: Boolean) {
        // Online means a connected Wi-Fi NetworkInfo from the deprecated shadow API; offline means
        // no active network at all.
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        shadowOf(manager).setActiveNetworkInfo(if (online) org.robolectric.shadows.ShadowNetworkInfo.newInstance(
            android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) else null)
    }

    /** Switches the offer on in the debug panel, starts the app again, declines the paywall and answers the survey with [usage]. */
    private fun answerSurvey(usage: Int): FlowHost {
        // This first main window exists only to flip the debug panel's switch. The second one,
        // built below, opens the paywall at start.
        val first = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        first.openEntry(first.requireViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.nav_debug_panel))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        first.requireViewById<CompoundButton>(R.id.presenter_flag_switch).isChecked = true
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        // first, not firstOrNull, so a missing paywall fails here with NoSuchElementException.
        val paywall = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == PremiumFlowActivity::class.java.name }
        val flow = FlowHost(paywall)
        // IntroductoryOfferTest.backLeadsToTheSurveyPitch checks the same step on its own.
        flow.back() // no paid trial: the survey's pitch
        flow.click(R.id.continue_button)
        // usage is the id of the answer clicked on the usage step, and that answer decides where
        // the survey ends.
        flow.click(usage)
        flow.click(R.id.continue_button)
        // The boxes are checked directly rather than clicked, and idle then runs what their
        // listeners posted before continue is pressed.
        listOf(R.id.cloud_infrastructure_button, R.id.iot_devices_button).forEach { flow.view<CompoundButton>(it).isChecked = true }
        flow.idle()
        flow.click(R.id.continue_button)
        listOf(R.id.jump_hosts_button, R.id.fido2_keys_button).forEach { flow.view<CompoundButton>(it).isChecked = true }
        flow.idle()
        flow.click(R.id.continue_button)
        return flow
    }

    /** The survey answered as a student: the free offer for students. */
    private fun studentsOffer(): FlowHost = answerSurvey(R.id.education_button).also { flow ->
        flow.settle { flow.screen is IntroductoryOfferFreeForStudentsScreen }
        // settle gives up quietly, so this assert is what fails when the offer never appears.
        assertTrue(flow.screen is IntroductoryOfferFreeForStudentsScreen)
    }

    @Test
    fun aSurveyAnsweredForOtherUseClosesTheFlowBackToTheMainWindow() {
        val flow = answerSurvey(R.id.work_button)
        // An answer other than education finishes the activity, so the test waits for isFinishing
        // rather than for a screen.
        flow.settle { flow.activity.isFinishing }
        assertTrue(flow.activity.isFinishing)
    }

    /** Presses Link; the GitHub linking screen (the stand-in) runs and its result comes back to the offer. */
    private fun FlowHost.link() {
        click(R.id.link_account_button)
        answerLink()
    }

    private fun FlowHost.answerLink() {
        // The linking activity is started for a result, so it sits in the for-result queue, not
        // among plain starts.
        val linking = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LinkGitHubAccountActivity::class.java.name, linking.intent.component?.className)
        // getActivityInfo throws NameNotFoundException when the manifest does not declare the
        // activity.
        activity.packageManager.getActivityInfo(linking.intent.component!!, 0) // declared, or Android can't start it
        // The linking activity really runs against AuthServer. Its result code, with no data, is
        // handed back to the flow as the result of that same intent.
        val screen = Robolectric.buildActivity(LinkGitHubAccountActivity::class.java, linking.intent).setup().get()
        shadowOf(activity).receiveResult(linking.intent, shadowOf(screen).resultCode, null)
        idle()
    }

    /**
     * The congratulations destination carries the granted offer as a serializable argument; the
     * !!s fail when the entry has no arguments.
     */
    private fun FlowHost.granted() =
        navController.currentBackStackEntry!!.arguments!!.getSerializable("introductory_offer_granted")

    @Test
    fun aStudentLinksGitHubAfterADeniedTryAndGetsTheEducationOffer() {
        val flow = studentsOffer()
        // With this account on the denied list, the linking fails; the flow shows a snackbar and
        // stays on the offer.
        AuthServer.gitHubDenied += email
        flow.link()
        val snackbar = flow.activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(flow.activity.getString(R.string.link_github_account_access_denied_error_message), snackbar!!.text.toString())
        assertTrue(flow.screen is IntroductoryOfferFreeForStudentsScreen)

        AuthServer.gitHubDenied.clear()
        flow.link()
        assertTrue(flow.screen is IntroductoryOfferCongratulationsScreen)
        assertEquals(IntroductoryOfferGranted.Education, flow.granted())
        flow.click(R.id.accept_button)
        // 102 is also the code OfferScreensTest expects when Education is accepted on the
        // congratulations screen.
        assertEquals(102, shadowOf(flow.activity).resultCode)
    }

    @Test
    fun offlineTheLinkShowsTheNetworkErrorWhoseRetryLinksAgain() {
        val flow = studentsOffer()
        setDeviceOnline(false)
        // Both the device network and AuthServer go offline, so the link fails whichever of the
        // two the app checks first.
        AuthServer.online = false
        flow.link()
        assertTrue(flow.screen is IntroductoryOfferNetworkErrorScreen)

        setDeviceOnline(true)
        AuthServer.online = true
        // The retry button returns to the offer and starts the linking again, so answerLink runs
        // without pressing Link.
        flow.click(R.id.offer_cta_button)
        assertTrue(flow.screen is IntroductoryOfferFreeForStudentsScreen)
        flow.answerLink()
        assertEquals(IntroductoryOfferGranted.Education, flow.granted())
    }

    @Test
    fun anAccountTheServiceDoesNotHoldShowsServiceUnavailableWhoseCancelEndsTheOffer() {
        val flow = studentsOffer()
        AuthServer.reset() // the service no longer knows the signed-in account
        // An account the service does not hold leads to the service-unavailable screen, not to the
        // network error.
        flow.link()
        assertTrue(flow.screen is IntroductoryOfferServiceUnavailableScreen)
        // System back does nothing on an error screen.
        flow.back()
        assertTrue(flow.screen is IntroductoryOfferServiceUnavailableScreen)

        flow.click(R.id.cancel_button)
        // Cancel ends the activity with code 103, unlike the codes that accepting a grant gives.
        assertEquals(103, shadowOf(flow.activity).resultCode)
        assertTrue(flow.activity.isFinishing)
    }

    @Test
    fun skippingTakesTheFreeTrial() {
        // Opens the students' offer directly from the introductory offer graph, with no arguments
        // and no survey before it.
        val flow = FlowHost(R.xml.introductory_offer_flow, R.id.introductoryOfferFreeForStudentsScreen, null)
        flow.click(R.id.skip_button)
        assertEquals(IntroductoryOfferGranted.FreeTrial, flow.granted())
    }
}
