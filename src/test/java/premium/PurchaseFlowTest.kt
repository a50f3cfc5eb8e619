package premium

import androidx.core.os.bundleOf
import billing.PlayBillingClient
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo
import android.view.ViewGroup
import android.widget.TextView
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.ProcessingPurchaseScreen
import com.server.auditor.ssh.client.fragments.premium.trial.EndOfTrialScreen
import com.server.auditor.ssh.client.fragments.premium.trial.EndOfTrialOopsScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchaseFlowTest {

    private val purchase = AcknowledgeSubscriptionInfo("pro_annual_free_trial", "token-1", 1_700_000_000_000)

    @After
    fun clearStore() = PlayBillingClient.getInstance().setPurchase(null)

    private fun processing() = FlowHost(
        R.xml.purchase_flow, R.id.processingPurchaseScreen, bundleOf("purchasedSubscriptionInfo" to purchase)
    )

    @Test
    fun processingAPurchaseTheStoreDoesNotHoldEndsOnTheErrorScreen() {
        val flow = processing()
        flow.settle { flow.screen is EndOfTrialOopsScreen }
        assertTrue(flow.screen is EndOfTrialOopsScreen)

        // Try again goes back and acknowledges once more, which fails the same way.
        flow.click(R.id.primary_button)
        flow.settle { flow.screen is ProcessingPurchaseScreen }
        flow.settle { flow.screen is EndOfTrialOopsScreen }
        assertTrue(flow.screen is EndOfTrialOopsScreen)
    }

    @Test
    fun processingAPurchaseTheStoreHoldsLeavesForTheSubscriptionScreen() {
        PlayBillingClient.getInstance().setPurchase(
            PlayBillingClient.Purchase(purchase.productId, purchase.purchaseToken, purchase.purchaseTime)
        )
        val flow = processing()
        flow.settle { flow.navController.currentDestination == null }
        assertNull(flow.navController.currentDestination)
    }

    @Test
    fun restoringWithNoPurchaseEndsOnTheErrorScreen() {
        val flow = FlowHost(R.xml.purchase_flow, R.id.restoringPurchaseScreen, null)
        flow.settle { flow.screen is EndOfTrialOopsScreen }
        assertTrue(flow.screen is EndOfTrialOopsScreen)
    }

    @Test
    fun restoringAPurchaseLeavesForTheSubscriptionScreen() {
        PlayBillingClient.getInstance().setPurchase(
            PlayBillingClient.Purchase("pro_monthly_free_trial", "token-2", 1_700_000_000_000)
        )
        val flow = FlowHost(R.xml.purchase_flow, R.id.restoringPurchaseScreen, null)
        flow.settle { flow.navController.currentDestination == null }
        assertNull(flow.navController.currentDestination)
    }

    @Test
    fun choosingAPlanEndsUnpaid() {
        val flow = FlowHost(R.xml.purchase_flow, R.id.endOfTrialScreen, null)
        val plans = flow.view<ViewGroup>(R.id.plan_list)
        assertEquals("$9.99 a month", (plans.getChildAt(3) as TextView).text)

        plans.getChildAt(2).performClick()
        flow.settle { flow.view<TextView>(R.id.status_text).text.isNotEmpty() }
        assertEquals(
            flow.activity.getString(R.string.choose_plan_not_purchased), flow.view<TextView>(R.id.status_text).text
        )
        assertTrue(flow.screen is EndOfTrialScreen)
        assertFalse(TermiusStorage.getInstance().hasPremiumAccess())
        assertTrue(PlayBillingClient.getInstance().queryPurchases().isEmpty())
    }
}
