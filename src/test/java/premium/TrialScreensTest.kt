package premium

import android.widget.TextView
import androidx.core.os.bundleOf
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.premium.trial.ProSuccessfullyDeactivatedScreen
import com.server.auditor.ssh.client.fragments.premium.trial.ProTrialExtensionPromotionScreen
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TrialScreensTest {

    @After
    fun clear() = FlowHost.forgetPlan()

    @Test
    fun decliningTheExtensionLeadsToTheDeactivatedNoticeWhichCloses() {
        FlowHost.signedInWithPlan("Trial expired")
        val flow = FlowHost.fromMainWindow()!!
        assertTrue(flow.screen is ProTrialExtensionPromotionScreen)
        flow.click(R.id.reject_button)
        assertTrue(flow.screen is ProSuccessfullyDeactivatedScreen)

        flow.click(R.id.continue_button)
        assertTrue(flow.activity.isFinishing)
    }

    /** Nothing reaches this screen from the app's start (see README, Known gaps): it is opened at itself. */
    @Test
    fun extendedTrialShowsItsNewEndDate() {
        val until = Calendar.getInstance().apply { set(2027, Calendar.MARCH, 5) }
        val flow = FlowHost(
            R.xml.pro_trial_flow, R.id.proTrialSuccessfullyExtendedScreen, bundleOf("extendedUntilDate" to until)
        )
        assertTrue(flow.view<TextView>(R.id.date_text).text.contains("2027"))
        flow.click(R.id.close_button)
        assertTrue(flow.activity.isFinishing)
    }
}
