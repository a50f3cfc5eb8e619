/*
 * Tests the introductory offer paywall against PlayBillingClient's store. paywall clears the plan,
 * switches the offer on through IntroductoryOfferInteractor and opens the flow the main window
 * starts. The tests cover the offer opening once after the debug switch, the plan texts and a
 * purchase the store refuses, restoring with nothing to restore, a held subscription ending as
 * purchased, and back. The store's purchase is shared state, so the After method clears it along
 * with the plan.
 */
package premium

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.widget.CompoundButton
import android.widget.RadioButton
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.navigation.PremiumFlowActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import org.robolectric.Robolectric
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import billing.PlayBillingClient
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.interactors.IntroductoryOfferInteractor
import com.server.auditor.ssh.client.fragments.IntroductoryOfferBeforeSurveyScreen
import com.server.auditor.ssh.client.fragments.IntroductoryOfferCongratulationsScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class IntroductoryOfferTest {

    @After
    fun clearStore() {
        // setPurchase(null) leaves the store holding nothing for the next test to restore or
        // confirm.
        PlayBillingClient.getInstance().setPurchase(null)
        FlowHost.forgetPlan()
    }

    /** The offer switched on (the debug panel's switch) and not yet shown: the main window opens it at start. */
    private fun paywall(): FlowHost {
        // Clears earlier marks, because an offer already shown is not opened again.
        FlowHost.forgetPlan()
        IntroductoryOfferInteractor(TermiusStorage.getInstance()).setOfferEnabled(true)
        return FlowHost.fromMainWindow()!!
    }

    @Test
    fun offerSwitchedOnInTheDebugPanelOpensOnceAtTheNextStart() {
        FlowHost.forgetPlan()
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        // With the offer off, the main window starts only the PIN lock; listing every started
        // intent proves no flow was opened.
        assertEquals(listOf(PinScreenActivity::class.java.name), generateSequence { shadowOf(main).nextStartedActivity }.map { it.component!!.className }.toList())
        // Unlike paywall, this switches the offer on through the debug panel's switch in the UI.
        main.openEntry(main.requireViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.nav_debug_panel))
        shadowOf(Looper.getMainLooper()).idle()
        main.requireViewById<CompoundButton>(R.id.presenter_flag_switch).isChecked = true
        shadowOf(Looper.getMainLooper()).idle()

        val next = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        val offer = shadowOf(next).nextStartedActivity
        // The intent the second main window started is built into the flow activity, whose first
        // screen has the annual plan preselected.
        val flow = Robolectric.buildActivity(PremiumFlowActivity::class.java, offer).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = flow.supportFragmentManager.findFragmentById(R.id.premium_nav_host)!!.childFragmentManager.primaryNavigationFragment!!
        assertTrue(screen.requireView().findViewById<RadioButton>(R.id.annual_offer_button)!!.isChecked)

        // Shown once: the start after opens only the lock.
        while (shadowOf(next).nextStartedActivity != null) Unit
        val third = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        assertEquals(listOf(PinScreenActivity::class.java.name), generateSequence { shadowOf(third).nextStartedActivity }.map { it.component!!.className }.toList())
    }

    @Test
    fun plansShowTheirPricesAndTheTrialEndsUnpaidOnTheStore() {
        val flow = paywall()
        val annual = flow.view<RadioButton>(R.id.annual_offer_button)
        assertTrue(annual.isChecked)
        // The monthly figure in brackets is derived: 99.99 / 12 = 8.3325, shown rounded as $8.33.
        assertEquals("14 days free\nthen \$99.99 a year (\$8.33 a month)", annual.text.toString())
        assertEquals("7 days free\nthen \$9.99 a month", flow.view<RadioButton>(R.id.monthly_offer_button).text.toString())

        flow.click(R.id.monthly_offer_button)
        // Only the start of the text is checked, because the date depends on the day the test
        // runs.
        assertTrue(flow.view<TextView>(R.id.first_charge_date_text).text.startsWith("The first charge will be due on"))

        // The store takes no payment: the purchase fails and the offer stays.
        flow.click(R.id.start_trial_button)
        val snackbarText = { flow.activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        // The store answers on another thread, so settle waits until the snackbar's text view
        // exists.
        flow.settle { snackbarText() != null }
        assertEquals(flow.activity.getString(R.string.billing_services_unavailable_error_message), snackbarText()!!.text.toString())
        // The destination id shows the flow stayed on the offer after the failed purchase.
        assertEquals(R.id.introductoryOfferScreen, flow.navController.currentDestination?.id)
    }

    @Test
    fun restoringWithNoPurchaseOffersToContactSupport() {
        val flow = paywall()
        flow.click(R.id.restore_purchase_button)
        // The restore result appears as a dialog; ShadowDialog keeps the latest one shown.
        flow.settle { ShadowDialog.getLatestDialog() != null }

        val support = flow.activity.getString(R.string.support_new_request_url)
        // Registers an activity for the support URL so the package manager can resolve the VIEW
        // intent before the button is clicked.
        shadowOf(flow.activity.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse(support)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        )
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        flow.idle()
        val opened = shadowOf(flow.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(support, opened.dataString)
    }

    @Test
    fun aSubscriptionTheStoreHoldsEndsTheOfferAsPurchased() {
        // The store holds a subscription for the annual free-trial product, so starting the trial
        // ends in confirmation, not failure.
        PlayBillingClient.getInstance().setPurchase(
            PlayBillingClient.Purchase("pro_annual_free_trial", "token-3", 1_700_000_000_000)
        )
        val flow = paywall()
        flow.click(R.id.start_trial_button)
        flow.settle { flow.screen is IntroductoryOfferCongratulationsScreen }
        assertTrue(flow.screen is IntroductoryOfferCongratulationsScreen)

        flow.click(R.id.accept_button)
        // 100 is the code for this store-purchase path; the congratulations screen gives 101 and
        // 102 for the other grants.
        assertEquals(100, shadowOf(flow.activity).resultCode)
        assertTrue(flow.activity.isFinishing)
    }

    @Test
    fun backLeadsToTheSurveyPitch() {
        val flow = paywall()
        flow.back()
        // Back on the paywall goes to the survey's pitch, not out of the flow.
        assertTrue(flow.screen is IntroductoryOfferBeforeSurveyScreen)
    }
}
