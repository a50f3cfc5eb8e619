/*
 * Drives the plan-choice flow through FlowHost, which supplies the screen, views and navigation,
 * while PlayBillingClient acts as the store and TermiusStorage holds the premium flag, both as
 * singletons shared by every test. The @Before step sets the plan state, and the @After step
 * resets the store purchase, the premium flag and the plan, so no test sees another's purchase.
 * The tests cover picking a plan with no purchase, a store purchase that goes through processing
 * to the thanks screen, and restore reaching the same thanks screen.
 */
package premium

import billing.PlayBillingClient
import com.server.auditor.ssh.client.R
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.ProcessingPurchaseScreen
import com.server.auditor.ssh.client.fragments.account.ThanksForPurchaseSubscriptionScreen
import com.server.auditor.ssh.client.fragments.premium.trial.EndOfTrialScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Choosing a plan: the main window opens it at start for an account whose plan ran out. */
@RunWith(RobolectricTestRunner::class)
class PurchaseFlowTest {

    @Before
    fun planRanOut() = FlowHost.signedInWithPlan("Premium expired")

    @After
    fun clear() {
        // Clearing the purchase here matters because two tests set one, and the singleton outlives
        // each test.
        PlayBillingClient.getInstance().setPurchase(null)
        TermiusStorage.getInstance().preferences.edit().remove(TermiusStorage.KEY_PREMIUM_ACCESS).apply()
        FlowHost.forgetPlan()
    }

    /**
     * The non-null assertion fails at once if the main window opened no flow, and the first screen
     * must be the plan choice.
     */
    private fun choosePlan(): FlowHost = FlowHost.fromMainWindow()!!.also { assertTrue(it.screen is EndOfTrialScreen) }

    private fun status(flow: FlowHost) = flow.view<TextView>(R.id.status_text).text.toString()

    @Test
    fun choosingAPlanEndsUnpaidAndTheChoiceOpensOnce() {
        val flow = choosePlan()
        val plans = flow.view<ViewGroup>(R.id.plan_list)
        // There are four plan rows, and the fourth, at index 3, is the monthly plan, whose label
        // carries its price.
        assertEquals(4, plans.childCount)
        assertEquals("$9.99 a month", (plans.getChildAt(3) as TextView).text)

        plans.getChildAt(2).performClick()
        // An empty status means the flow has not answered yet, so settle waits until the text is
        // filled before it is compared.
        flow.settle { status(flow).isNotEmpty() }
        assertEquals(flow.activity.getString(R.string.choose_plan_not_purchased), status(flow))
        assertTrue(flow.screen is EndOfTrialScreen)
        assertFalse(TermiusStorage.getInstance().hasPremiumAccess())
        assertTrue(PlayBillingClient.getInstance().queryPurchases().isEmpty())

        // Shown once: at the next start the account counts as Starter.
        assertNull(FlowHost.fromMainWindow())
    }

    @Test
    fun aPurchaseTheStoreTookIsProcessedThenThanked() {
        PlayBillingClient.getInstance().setPurchase(PlayBillingClient.Purchase("pro_monthly", "token-1", 1_700_000_000_000))
        val flow = choosePlan()
        val plans = flow.view<ViewGroup>(R.id.plan_list)

        // The annual plan: the store takes no payment for it.
        plans.getChildAt(2).performClick()
        flow.settle { status(flow).isNotEmpty() }
        assertEquals(flow.activity.getString(R.string.choose_plan_not_purchased), status(flow))

        plans.getChildAt(3).performClick()
        // The test waits for processing first and then for thanks, which proves the flow passes
        // through the processing screen on its way.
        flow.settle { flow.screen is ProcessingPurchaseScreen }
        flow.settle { flow.screen is ThanksForPurchaseSubscriptionScreen }
        assertTrue(flow.screen is ThanksForPurchaseSubscriptionScreen)
        assertTrue(PlayBillingClient.getInstance().queryPurchases().single().isAcknowledged)
        // The thanks screen sits directly above the plan choice in the back stack.
        assertEquals(R.id.endOfTrialScreen, flow.navController.previousBackStackEntry?.destination?.id)

        // The account service has not granted the plan: Done says the purchase is not complete.
        flow.click(R.id.done_button)
        assertEquals(View.VISIBLE, flow.view<TextView>(R.id.status_text).visibility)
        assertFalse(flow.activity.isFinishing)

        // Once the premium flag is set, the same Done click finishes the activity.
        TermiusStorage.getInstance().preferences.edit().putBoolean(TermiusStorage.KEY_PREMIUM_ACCESS, true).apply()
        flow.click(R.id.done_button)
        assertTrue(flow.activity.isFinishing)
    }

    @Test
    fun restoringAPurchaseTheStoreHoldsLeadsToTheThanks() {
        PlayBillingClient.getInstance().setPurchase(
            PlayBillingClient.Purchase("pro_monthly_free_trial", "token-2", 1_700_000_000_000)
        )
        val flow = choosePlan()
        flow.click(R.id.restore_button)
        flow.settle { flow.screen is ThanksForPurchaseSubscriptionScreen }
        assertTrue(flow.screen is ThanksForPurchaseSubscriptionScreen)
        assertEquals(R.id.endOfTrialScreen, flow.navController.previousBackStackEntry?.destination?.id)
    }
}
