/*
 * Drives the end-of-trial restore path through the real main window under Robolectric. An account
 * with an expired Premium plan opens on the end-of-trial screen. Restoring finds no purchase and
 * lands on the error screen. The test then checks that back stays put, that the secondary button
 * opens the support page in a VIEW intent without leaving, and that the primary button retries
 * through the restoring screen back to the same error.
 */
package premium

import android.content.Intent
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.RestoringPurchaseScreen
import com.server.auditor.ssh.client.fragments.premium.trial.EndOfTrialOopsScreen
import com.server.auditor.ssh.client.fragments.premium.trial.EndOfTrialScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EndOfTrialOopsTest {

    /**
     * Runs after every test so the expired plan does not make later main windows open a premium
     * flow.
     */
    @After
    fun clear() = FlowHost.forgetPlan()

    @Test
    fun restoringWithNoPurchaseEndsOnTheErrorScreenWhichRetriesOrOpensSupport() {
        FlowHost.signedInWithPlan("Premium expired")
        // The !! fails the test when the main window opens no premium flow for the plan set above.
        val flow = FlowHost.fromMainWindow()!!
        assertTrue(flow.screen is EndOfTrialScreen)
        flow.click(R.id.restore_button)
        // Restoring runs on another thread, so settle polls the looper until the screen changes.
        // It returns quietly when its rounds run out, which is why the next line asserts again.
        flow.settle { flow.screen is EndOfTrialOopsScreen }
        assertTrue(flow.screen is EndOfTrialOopsScreen)

        // System back stays on the error screen.
        val top = flow.navController.currentBackStackEntry
        flow.back()
        // Comparing back stack entries, not screen types, shows that back neither popped nor
        // replaced the entry.
        assertEquals(top, flow.navController.currentBackStackEntry)

        flow.click(R.id.secondary_button)
        // nextStartedActivity takes the oldest intent still queued, so the support link has to be
        // the first start after the click.
        val opened = shadowOf(flow.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(flow.activity.getString(R.string.support_new_request_url), opened.dataString)
        assertTrue(flow.screen is EndOfTrialOopsScreen)

        // Try again goes back and restores once more, which finds nothing again.
        flow.click(R.id.primary_button)
        // The first settle waits for the pass through the restoring screen and the second for the
        // return to the error screen.
        flow.settle { flow.screen is RestoringPurchaseScreen }
        flow.settle { flow.screen is EndOfTrialOopsScreen }
        assertTrue(flow.screen is EndOfTrialOopsScreen)
    }
}
