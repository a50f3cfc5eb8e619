package premium

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.premium.trial.EndOfTrialOopsScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EndOfTrialOopsTest {

    @Test
    fun systemBackStaysOnTheErrorScreen() {
        val flow = FlowHost(R.xml.purchase_flow, R.id.endOfTrialOopsScreen, null)
        flow.navController.navigate(R.id.endOfTrialOopsScreen)
        flow.idle()
        val top = flow.navController.currentBackStackEntry

        flow.back()

        assertEquals(top, flow.navController.currentBackStackEntry)
        assertTrue(flow.screen is EndOfTrialOopsScreen)
    }
}
