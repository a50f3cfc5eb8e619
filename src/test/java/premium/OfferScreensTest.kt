/*
 * Opens the introductory offer graph's congratulations screen directly, with the granted offer as
 * its argument. It checks what the screen shows for each grant and which result code Accept sets:
 * 101 for FreeTrial and 102 for Education.
 */
package premium

import android.widget.TextView
import androidx.core.os.bundleOf
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.view.View

@RunWith(RobolectricTestRunner::class)
class OfferScreensTest {

    /**
     * Uses the same argument key that FreeForStudentsTest reads back from the flow's own
     * congratulations entry.
     */
    private fun congratulations(granted: IntroductoryOfferGranted) = FlowHost(
        R.xml.introductory_offer_flow, R.id.introductoryOfferCongratulationsScreen,
        bundleOf("introductory_offer_granted" to granted)
    )

    @Test
    fun freeTrialShowsItsDaysAndEndsWithItsResult() {
        val flow = congratulations(IntroductoryOfferGranted.FreeTrial)
        // FreeTrial shows a day count, while Education hides the count and shows its own offer
        // text.
        assertEquals("14 days of Pro", flow.view<TextView>(R.id.count_text).text.toString())
        flow.click(R.id.accept_button)
        assertEquals(101, shadowOf(flow.activity).resultCode)
    }

    @Test
    fun educationShowsNoCountAndEndsWithItsResult() {
        val flow = congratulations(IntroductoryOfferGranted.Education)
        assertEquals(View.GONE, flow.view<TextView>(R.id.count_text).visibility)
        assertEquals(
            flow.activity.getString(R.string.introductory_offer_granted_education),
            flow.view<TextView>(R.id.offer_text).text.toString()
        )
        flow.click(R.id.accept_button)
        assertEquals(102, shadowOf(flow.activity).resultCode)
    }
}
