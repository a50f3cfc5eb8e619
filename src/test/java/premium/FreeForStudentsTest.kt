package premium

import android.app.Activity
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted
import com.server.auditor.ssh.client.fragments.IntroductoryOfferCongratulationsScreen
import com.server.auditor.ssh.client.fragments.IntroductoryOfferFreeForStudentsScreen
import com.server.auditor.ssh.client.fragments.IntroductoryOfferNetworkErrorScreen
import com.server.auditor.ssh.client.fragments.LinkGitHubAccountActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FreeForStudentsTest {

    private fun studentsOffer() = FlowHost(R.xml.introductory_offer_flow, R.id.introductoryOfferFreeForStudentsScreen, null)

    /** Presses Link and answers for the GitHub linking screen with [resultCode]. */
    private fun FlowHost.linkAnswering(resultCode: Int) {
        click(R.id.link_account_button)
        val linking = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LinkGitHubAccountActivity::class.java.name, linking.intent.component?.className)
        assertTrue(linking.intent.hasExtra("LINK_GITHUB_ACCOUNT_USER_EMAIL_EXTRA"))
        activity.packageManager.getActivityInfo(linking.intent.component!!, 0) // declared, or Android can't start it
        shadowOf(activity).receiveResult(linking.intent, resultCode, null)
        idle()
    }

    private fun FlowHost.granted() =
        navController.currentBackStackEntry!!.arguments!!.getSerializable("introductory_offer_granted")

    @Test
    fun aLinkedStudentAccountGrantsTheEducationOffer() {
        val flow = studentsOffer()
        flow.linkAnswering(99)
        assertTrue(flow.screen is IntroductoryOfferCongratulationsScreen)
        assertEquals(IntroductoryOfferGranted.Education, flow.granted())
    }

    @Test
    fun aFailedLinkGoesToTheNetworkErrorWhoseRetryLinksAgain() {
        val flow = studentsOffer()
        flow.linkAnswering(-99)
        assertTrue(flow.screen is IntroductoryOfferNetworkErrorScreen)

        flow.click(R.id.offer_cta_button)
        assertTrue(flow.screen is IntroductoryOfferFreeForStudentsScreen)
        val again = shadowOf(flow.activity).nextStartedActivityForResult
        assertEquals(LinkGitHubAccountActivity::class.java.name, again.intent.component?.className)
    }

    @Test
    fun skippingTakesTheFreeTrial() {
        val flow = studentsOffer()
        flow.click(R.id.skip_button)
        assertEquals(IntroductoryOfferGranted.FreeTrial, flow.granted())
    }

    @Test
    fun aCancelledLinkStaysOnTheOffer() {
        val flow = studentsOffer()
        flow.linkAnswering(Activity.RESULT_CANCELED)
        assertTrue(flow.screen is IntroductoryOfferFreeForStudentsScreen)
        assertTrue(flow.view<android.view.View>(R.id.link_account_button).isClickable)
    }
}
