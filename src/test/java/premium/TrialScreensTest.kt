package premium

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.premium.trial.ProSuccessfullyDeactivatedScreen
import com.server.auditor.ssh.client.fragments.premium.trial.ProTrialExtensionPromotionScreen
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrialScreensTest {

    @After
    fun clear() = FlowHost.forgetPlan()

    @Test
    fun decliningTheExtensionLeadsToTheDeactivatedNoticeWhichCloses() {
        // With an expired trial, the main window opens the extension offer first.
        FlowHost.signedInWithPlan("Trial expired")
        val flow = FlowHost.fromMainWindow()!!
        assertTrue(flow.screen is ProTrialExtensionPromotionScreen)
        flow.click(R.id.reject_button)
        assertTrue(flow.screen is ProSuccessfullyDeactivatedScreen)

        flow.click(R.id.continue_button)
        assertTrue(flow.activity.isFinishing)
    }
}
