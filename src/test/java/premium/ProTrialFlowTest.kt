package premium

import android.content.Intent
import com.server.auditor.ssh.client.R
import android.view.ViewGroup
import com.server.auditor.ssh.client.fragments.premium.trial.EndOfTrialScreen
import com.server.auditor.ssh.client.fragments.premium.trial.ProTrialExtensionPromotionScreen
import com.server.auditor.ssh.client.fragments.premium.trial.ProTrialExtensionRejectedScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProTrialFlowTest {

    @Test
    fun closingTheExtensionOfferEndsTheFlow() {
        val flow = FlowHost(R.xml.pro_trial_flow, R.id.proTrialExtensionPromotionScreen, null)
        assertTrue(flow.screen is ProTrialExtensionPromotionScreen)

        // System back is swallowed by the offer; only Close ends it.
        flow.back()
        assertFalse(flow.activity.isFinishing)

        flow.click(R.id.close_button)
        assertTrue(flow.activity.isFinishing)
    }

    @Test
    fun refusedExtensionOpensTheSupportSiteThenCloses() {
        val flow = FlowHost(R.xml.pro_trial_flow, R.id.proTrialExtensionRejectedScreen, null)

        flow.click(R.id.support_button)
        val opened = shadowOf(flow.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(flow.activity.getString(R.string.support_new_request_url), opened.dataString)
        assertFalse(flow.activity.isFinishing)

        flow.click(R.id.close_button)
        assertTrue(flow.activity.isFinishing)
    }

    @Test
    fun askingForTheExtensionIsRefused() {
        val flow = FlowHost(R.xml.pro_trial_flow, R.id.proTrialExtensionPromotionScreen, null)
        flow.click(R.id.extend_button)
        assertTrue(flow.screen is ProTrialExtensionRejectedScreen)

        // The request step leaves the stack: below the refusal is the offer.
        assertEquals(R.id.proTrialExtensionPromotionScreen, flow.navController.previousBackStackEntry?.destination?.id)
    }

    @Test
    fun refusedExtensionLeadsToThePlans() {
        val flow = FlowHost(R.xml.pro_trial_flow, R.id.proTrialExtensionRejectedScreen, null)
        flow.click(R.id.choose_plan_button)
        assertTrue(flow.screen is EndOfTrialScreen)
        assertEquals(4, flow.view<ViewGroup>(R.id.plan_list).childCount)
    }
}
