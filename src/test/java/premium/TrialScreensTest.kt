package premium

import android.widget.TextView
import androidx.core.os.bundleOf
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.premium.trial.ProSuccessfullyDeactivatedScreen
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import android.view.View
import org.junit.Assert.assertEquals

@RunWith(RobolectricTestRunner::class)
class TrialScreensTest {

    @After
    fun clearPlan() =
        TermiusStorage.getInstance().preferences.edit().remove(TermiusStorage.KEY_PREMIUM_ACCESS).apply()

    @Test
    fun decliningTheExtensionLeadsToTheDeactivatedNoticeWhichCloses() {
        val flow = FlowHost(R.xml.pro_trial_flow, R.id.proTrialExtensionPromotionScreen, null)
        flow.click(R.id.reject_button)
        assertTrue(flow.screen is ProSuccessfullyDeactivatedScreen)

        flow.click(R.id.continue_button)
        assertTrue(flow.activity.isFinishing)
    }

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

    @Test
    fun thanksScreenSaysThePurchaseIsNotDoneWhileUnsubscribed() {
        val flow = FlowHost(R.xml.purchase_flow, R.id.thanksForPurchaseSubscriptionScreen, null)
        flow.click(R.id.done_button)
        assertEquals(View.VISIBLE, flow.view<TextView>(R.id.status_text).visibility)
        assertTrue(!flow.activity.isFinishing)
    }

    @Test
    fun thanksScreenClosesOnceThePlanIsActive() {
        TermiusStorage.getInstance().preferences.edit().putBoolean(TermiusStorage.KEY_PREMIUM_ACCESS, true).apply()
        val flow = FlowHost(R.xml.purchase_flow, R.id.thanksForPurchaseSubscriptionScreen, null)
        flow.click(R.id.done_button)
        assertTrue(flow.activity.isFinishing)
    }
}
