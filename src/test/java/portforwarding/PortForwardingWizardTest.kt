/*
 * Drives the port-forwarding wizard from the main window's drawer entry for local, remote and
 * dynamic rules. startWizard opens the entry and taps the new-rule and type buttons, then builds
 * the wizard from the intent the main window started. Each test then taps through the wizard's
 * host, port, destination and label steps using small view helpers that run the main looper after
 * every change. shownRules cycles the main window through pause and resume and reads its rule
 * list, while PortForwardingRules.fetch reads what was stored. The order is fixed: seed, then
 * startWizard, which sets main, before shownRules.
 */
package portforwarding

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardActivity
import core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The port-forwarding wizard from the main window's entry: a new rule's type starts the wizard's
 * activity, each step is filled in on its screen, the last saves the rule, and the rule list in
 * the main window shows it.
 */
@RunWith(RobolectricTestRunner::class)
class PortForwardingWizardTest {

    /**
     * Set by startWizard; shownRules reads it, so a test must call startWizard first.
     */
    private lateinit var main: ActivityController<SshNavigationDrawerActivity>

    @Before
    fun seed() {
        val app = App.getInstance()
        // Deletes every host, group and rule first, so the lists, the empty text and
        // fetch().single() see only the seeded rows.
        app.hostDBAdapter.getItemList(null).forEach { app.hostDBAdapter.deleteItemByLocalId(it.idInDatabase) }
        app.groupDBAdapter.getItemList(null).forEach { app.groupDBAdapter.deleteItemByLocalId(it.idInDatabase) }
        app.portForwardingRulesDBAdapter.getItemList(null)
            .forEach { app.portForwardingRulesDBAdapter.deleteItemByLocalId(it.idInDatabase) }
        // The id of the Prod group puts charlie inside it; alpha and bravo stay at the top level.
        val prod = app.groupDBAdapter.putItem(GroupDBModel("Prod", null, null, null))
        app.hostDBAdapter.putItem(HostDBModel("alpha", "alpha.example", null, null, null))
        app.hostDBAdapter.putItem(HostDBModel("bravo", "bravo.example", null, null, null))
        app.hostDBAdapter.putItem(HostDBModel("charlie", "charlie.example", null, null, prod))
    }

    /**
     * Runs the main looper's pending tasks once, with no sleep and no wait for background threads.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the main window's port-forwarding entry, starts a new rule of [typeButton]'s type. */
    private fun startWizard(typeButton: Int): PortForwardingWizardActivity {
        // A fresh main window each time; it is kept in main so the rule list can be read after the
        // wizard ends.
        main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        val activity = main.get()
        val entry = activity.requireViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.port_forwarding)
        assertTrue(activity.openEntry(entry))
        idle()
        // The empty text is shown because seed removed every rule.
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.empty_text).visibility)
        activity.click(R.id.new_rule_button)
        activity.click(typeButton)
        // Robolectric only records the started intent, so the wizard is built from it by hand on
        // the next line.
        val intent = shadowOf(activity).nextStartedActivity
        return Robolectric.buildActivity(PortForwardingWizardActivity::class.java, intent).setup().get()
            .also { idle() }
    }

    private fun Activity.click(id: Int) {
        requireViewById<View>(id).performClick()
        idle()
    }

    private fun Activity.type(id: Int, text: String) {
        requireViewById<EditText>(id).setText(text)
        idle()
    }

    /**
     * Reads one title per adapter item, and the !! fails for any item that was not laid out inside
     * the 1080 by 1920 box.
     */
    private fun Activity.rows(): List<String> {
        val list = requireViewById<RecyclerView>(R.id.list)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.requireViewById<TextView>(R.id.host_title).text.toString()
        }
    }

    private fun Activity.tapRow(title: String) {
        // A missing title gives -1, for which no view holder is found, and the !! then fails.
        val position = rows().indexOf(title)
        requireViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun Activity.text(id: Int) = requireViewById<TextView>(id).text.toString()

    private fun Activity.enabled(id: Int) = requireViewById<Button>(id).isEnabled

    /** The rule list of the main window once it shows again. */
    private fun shownRules(): List<String> {
        // Takes the main window through pause and resume, as a return from the wizard does, before
        // its list is read.
        main.pause().resume()
        idle()
        // Each child of the rules list is read as a TextView holding one rule's line.
        val list = main.get().requireViewById<LinearLayout>(R.id.rules_list)
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    /**
     * A null label leaves the label field as the wizard filled it, so the default label is saved.
     */
    private fun Activity.saveAs(label: String?) {
        if (label != null) type(R.id.label_field, label)
        click(R.id.continue_button)
        // The last step must finish the wizard with RESULT_OK.
        assertTrue(isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
    }

    @Test
    fun localRuleFromTheMainWindowIsSavedAndListed() {
        val wizard = startWizard(R.id.local_button)
        // The local wizard lists all three hosts, charlie included, with no group row.
        assertEquals(listOf("alpha", "bravo", "charlie"), wizard.rows())
        wizard.tapRow("alpha")

        wizard.type(R.id.port_field, "8080")
        // The bind address field starts filled with 127.0.0.1.
        assertEquals("127.0.0.1", wizard.text(R.id.bind_address_field))
        // A bind address that is no address keeps the step.
        wizard.type(R.id.bind_address_field, "300.1.1.1")
        // 300 is over 255, so the address is rejected and Next turns off.
        assertFalse(wizard.enabled(R.id.next_button))
        wizard.type(R.id.bind_address_field, "127.0.0.1")
        assertTrue(wizard.enabled(R.id.next_button))
        wizard.click(R.id.next_button)

        wizard.type(R.id.address_field, "db.internal")
        wizard.type(R.id.port_field, "5432")
        wizard.click(R.id.next_button)
        // After the destination step the local flow asks for confirmation in a dialog.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // The label step's title names the rule's type, and its label field is prefilled with the
        // type's default label.
        assertEquals("Local port forwarding", wizard.text(R.id.title))
        assertEquals("Local rule", wizard.text(R.id.label_field))
        wizard.saveAs("DB tunnel")
        // A listed rule reads label, type letter, bind address and port, then the arrow and the
        // destination.
        assertEquals(listOf("DB tunnel: L 127.0.0.1:8080 → db.internal:5432"), shownRules())
        val rule = PortForwardingRules.fetch().single()
        // The stored rule points at the host picked in the first step.
        assertEquals(App.getInstance().hostRepository.findHostById(rule.hostId).headerText, "alpha")
    }

    @Test
    fun remoteRuleThroughAHostInAGroupIsSavedAndListed() {
        val wizard = startWizard(R.id.remote_button)
        // The remote wizard lists the group first, then the ungrouped hosts; charlie shows only
        // inside Prod.
        assertEquals(listOf("Prod", "alpha", "bravo"), wizard.rows())
        wizard.tapRow("Prod")
        assertEquals(listOf("charlie"), wizard.rows())
        // Back inside a group goes up to the top level; the wizard stays.
        wizard.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(listOf("Prod", "alpha", "bravo"), wizard.rows())
        wizard.tapRow("Prod")
        wizard.tapRow("charlie")

        // A port out of range is not taken: the step stays.
        wizard.type(R.id.port_field, "70000")
        wizard.type(R.id.bind_address_field, "0.0.0.0")
        wizard.click(R.id.next_button)
        // The port field still holds 70000, which shows that the wizard stayed on the port step.
        assertEquals("70000", wizard.text(R.id.port_field))
        wizard.type(R.id.port_field, "9000")
        wizard.click(R.id.next_button)

        // The destination step opens with Next off until both the address and the port are given.
        assertFalse(wizard.enabled(R.id.next_button))
        wizard.type(R.id.address_field, "localhost")
        wizard.type(R.id.port_field, "3000")
        assertTrue(wizard.enabled(R.id.next_button))
        wizard.click(R.id.next_button)

        // The remote flow shows no confirmation dialog; Next leads straight to the label step.
        assertEquals("Remote port forwarding", wizard.text(R.id.title))
        wizard.saveAs("Web back")
        assertEquals(listOf("Web back: R 0.0.0.0:9000 → localhost:3000"), shownRules())
    }

    @Test
    fun dynamicRuleRefusesAPortOutOfRangeThenSavesUnderItsDefaultLabel() {
        val wizard = startWizard(R.id.dynamic_button)
        wizard.tapRow("bravo")

        // 70000 is past 65535, so the message appears as soon as the port is typed, before Next is
        // pressed.
        wizard.type(R.id.port_field, "70000")
        assertEquals(View.VISIBLE, wizard.requireViewById<View>(R.id.message_text).visibility)
        assertEquals("Enter a port from 1 to 65535", wizard.text(R.id.message_text))
        assertFalse(wizard.enabled(R.id.next_button))
        wizard.type(R.id.port_field, "1080")
        // A valid port hides the message again.
        assertEquals(View.GONE, wizard.requireViewById<View>(R.id.message_text).visibility)
        wizard.click(R.id.next_button)

        assertEquals("Dynamic port forwarding", wizard.text(R.id.title))
        wizard.saveAs(null)
        // With the default label and bind address, a dynamic rule lists only its bind address and
        // port, with no destination.
        assertEquals(listOf("Dynamic rule: D 127.0.0.1:1080"), shownRules())
    }

    @Test
    fun cancelledDestinationGoesBackAndABlankLabelCannotBeSaved() {
        val wizard = startWizard(R.id.local_button)
        wizard.tapRow("bravo")
        wizard.type(R.id.port_field, "8080")
        // No bind address is typed, so the prefilled one is used.
        wizard.click(R.id.next_button)
        wizard.type(R.id.address_field, "db.internal")
        wizard.type(R.id.port_field, "5432")
        wizard.click(R.id.next_button)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The negative button returns to the port step instead of saving.
        idle()
        // Back on the port step, as it was left.
        assertEquals("8080", wizard.text(R.id.port_field))
        wizard.click(R.id.next_button)
        wizard.type(R.id.address_field, "db.internal")
        // Only the address is typed again on the destination step before Next brings the dialog
        // back.
        wizard.click(R.id.next_button)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // A label made only of spaces counts as blank and keeps Continue off.
        wizard.type(R.id.label_field, "   ")
        assertFalse(wizard.enabled(R.id.continue_button))
        // Nothing has been stored, because the rule is only saved when the label step finishes.
        assertTrue(PortForwardingRules.fetch().isEmpty())
    }

    @Test
    fun anEmptyOrOutOfRangePortKeepsTheStepAndACorrectedDestinationPortGoesOn() {
        val wizard = startWizard(R.id.local_button)
        wizard.tapRow("alpha")
        // ::1 is an IPv6 address, and the bind address field takes it.
        wizard.type(R.id.bind_address_field, "::1")
        assertTrue(wizard.enabled(R.id.next_button))
        // No port, or one past 65535: Next leaves the wizard on this step.
        wizard.click(R.id.next_button)
        // The title still names the port step's flow after Next with an empty port.
        assertEquals("Local port forwarding", wizard.text(R.id.title))
        wizard.type(R.id.port_field, "70000")
        wizard.click(R.id.next_button)
        assertEquals("70000", wizard.text(R.id.port_field))
        wizard.type(R.id.port_field, "2222")
        wizard.click(R.id.next_button)

        wizard.type(R.id.address_field, "db.internal")
        // 99999999999 is far past 65535 and even past the range of a 32-bit int, and it turns Next
        // off.
        wizard.type(R.id.port_field, "99999999999")
        assertFalse(wizard.enabled(R.id.next_button))
        // Corrected, the port turns Next on again without the address typed anew.
        wizard.type(R.id.port_field, "5432")
        assertTrue(wizard.enabled(R.id.next_button))
        wizard.click(R.id.next_button)
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's text shows the corrected port with the address typed earlier.
        assertEquals(
            "Forward to db.internal:5432?",
            confirm.requireViewById<TextView>(android.R.id.message).text.toString()
        )
    }
}
