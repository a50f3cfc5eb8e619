/*
 * Runs the team-vault setup flow as the keychain launches it. In setUp the account gets a team on
 * AuthServer that local storage does not yet reflect, and a SyncServer is registered through a
 * system property. openKeychain builds the main window and opens the keychain entry. Rows are then
 * selected, or the vault filter is used, and a bottom sheet's "Set up a team vault" row makes the
 * window start NavigationPopUpWhenLargeActivity. startedFlow builds that intent into a live
 * activity. Each test then steps through the flow's nav graph and checks the destination, the
 * finishing result and the database rows afterwards.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.menu.MenuBuilder
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import android.widget.RadioButton
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.sftp.waitFor
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import authserver.AuthServer
import core.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import syncserver.SyncServer

/** The flow as the keychain starts it: its selection's move sheet, or its vault filter, offers to set up a team vault. */
@RunWith(RobolectricTestRunner::class)
class SetupTeamVaultFlowTest {
    /**
     * This is a var because the network-error test closes this server and puts a new one in its
     * place; stop() then closes whichever is current.
     */
    private var server = SyncServer()
    /**
     * A getter, so each use asks App.getInstance() afresh rather than holding one instance.
     */
    private val app get() = App.getInstance()

    @Before
    fun setUp() {
        FreshData.reset()
        useServer(server)
        TermiusStorage.getInstance().saveApiKey(ApiKey("ann@example.com", "k-1"))
        TermiusStorage.getInstance().saveAccountKey("ann@example.com", "pw".toByteArray())
        // The logged-in flag is written straight to preferences with apply(), next to the stored
        // keys, so the keychain treats the account as signed in.
        TermiusStorage.getInstance().preferences.edit().putBoolean(TermiusStorage.KEY_LOGGED_IN, true).apply()
        TermiusStorage.getInstance().isSyncEnabled = true
        // The account has a team on the account service, which this device doesn't know of yet.
        AuthServer.account("ann@example.com")!!.team = AuthServer.Team(7, listOf(42L))
    }

    @After
    fun stop() {
        server.close()
        System.clearProperty("sync_server_url")
    }

    /**
     * Both the URL property and the account must be set for each new server. Otherwise requests go
     * to a closed port, or are refused for an unknown account.
     */
    private fun useServer(server: SyncServer) {
        System.setProperty("sync_server_url", server.url)
        server.addAccount("ann@example.com", "k-1")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Assigned only by openKeychain. row, tapSheetRow and startFlowFromTheSelection throw
     * UninitializedPropertyAccessException if it has not run first.
     */
    private lateinit var main: SshNavigationDrawerActivity

    private fun openKeychain() {
        main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        // Takes the PIN screen's intent off the queue, so that startedFlow's nextStartedActivity
        // is the flow itself.
        shadowOf(main).nextStartedActivity // the PIN lock
        main.openEntry(main.requireViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.keychain))
        idle()
    }

    /** The keychain's row showing [text], laid out as on a phone. */
    private fun row(text: String): View {
        val list = main.requireViewById<RecyclerView>(R.id.recycler_view)
        idle()
        // The RecyclerView creates child rows only after it is measured and laid out. Fixed 1080
        // by 1920 bounds give it a phone-sized screen, so the rows named in the tests exist as
        // children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // A row is matched by its header_text or, failing that, its title. first throws
        // NoSuchElementException when no laid-out row shows the text.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { row ->
            (row.findViewById<TextView>(R.id.header_text) ?: row.findViewById<TextView>(R.id.title))?.text.toString() == text
        }
    }

    /** Taps the row [text] of the bottom sheet tagged [tag]. */
    private fun tapSheetRow(tag: String, text: String) {
        idle()
        // The cast throws if no sheet with this tag is showing. Every child of the sheet's root is
        // taken to be a TextView.
        val sheet = (main.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView() as ViewGroup
        (0 until sheet.childCount).map { sheet.getChildAt(it) as TextView }.first { it.text.toString() == text }.performClick()
        idle()
    }

    /** The flow the keychain started, shown. */
    private fun startedFlow(): Activity {
        val intent: Intent = shadowOf(main).nextStartedActivity
        // Fails unless the last thing started is the pop-up activity, so any other launch in
        // between shows up here.
        assertEquals(NavigationPopUpWhenLargeActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(NavigationPopUpWhenLargeActivity::class.java, intent).setup().get()
            .also { idle() }
    }

    /** The selection's "Move to vault" offers, without a team vault, to set one up for the selected items. */
    private fun startFlowFromTheSelection(): Activity {
        val menu = main.requireViewById<androidx.appcompat.widget.Toolbar>(R.id.bottom_toolbar).menu as MenuBuilder
        // Move to vault may sit directly on the bottom toolbar or inside an item's submenu.
        // firstNotNullOf searches the submenus and throws if neither holds it.
        menu.performItemAction(menu.findItem(R.id.move_to_vault)
            ?: (0 until menu.size()).firstNotNullOf { menu.getItem(it).subMenu?.findItem(R.id.move_to_vault) }, 0)
        tapSheetRow("EditorVaultSelectorBottomSheetDialogTag", "Set up a team vault")
        return startedFlow()
    }

    /** Without a team vault the keychain's vault filter offers to set one up, for no items. */
    private fun startFlowFromTheVaultFilter(): Activity {
        openKeychain()
        main.requireViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu
            .findItem(R.id.vault_filter_menu_item).actionView!!.performClick()
        tapSheetRow("VaultSelectorBottomSheetDialogTag", "Set up a team vault")
        return startedFlow()
    }

    /**
     * Reads the current destination of the flow's own nav host, pop_up_nav_host. The cast fails
     * for any activity other than NavigationPopUpWhenLargeActivity.
     */
    private fun Activity.destination() =
        (supportFragmentManager().findFragmentById(R.id.pop_up_nav_host) as NavHostFragment).navController.currentDestination!!.id

    private fun Activity.supportFragmentManager() = (this as NavigationPopUpWhenLargeActivity).supportFragmentManager


    private fun toCredentialsMode(flow: Activity) {
        flow.click(R.id.continue_button)
        assertEquals(R.id.setupTeamVaultCredentialsModeScreen, flow.destination())
    }

    @Test
    fun settingUpFromTheKeychainsSelectionWithSharedCredentialsMovesTheItemsIntoTheTeamVault() {
        // Three items are stored. The selection below ends with web and deploy, while old is
        // picked and then dropped.
        val identity = app.identityDBAdapter.putItem(IdentityDBModel("web", "ann", "pw", null, true))
        app.sshKeyDBAdapter.putItem(SshKeyDBModel("deploy", "", "PRIVATE", "ssh-ed25519 AAAA"))
        val old = app.sshKeyDBAdapter.putItem(SshKeyDBModel("old", "", "PRIVATE", "ssh-ed25519 BBBB"))
        openKeychain()
        // The long click starts the selection with web, and later plain clicks toggle rows in and
        // out. old goes in and out, so the count is 2.
        row("web").performLongClick()
        row("old").performClick()
        row("deploy").performClick()
        row("old").performClick() // picked by mistake, dropped again
        val flow = startFlowFromTheSelection()
        assertEquals("2 items move into it.", flow.findViewById<TextView>(R.id.setup_team_vault_items)!!.text.toString())

        toCredentialsMode(flow)
        // Choosing shared credentials is what makes the identity shared below.
        // personalCredentialsStayPersonal leaves the default and sees no change.
        flow.findViewById<RadioButton>(R.id.shared_credentials)!!.isChecked = true
        flow.click(R.id.next_button)
        waitFor { flow.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(flow).resultCode)
        assertTrue(app.identityDBAdapter.getItemByLocalId(identity).isShared)
        // 42 is the vault id given to the account's team in setUp, so the items are encrypted with
        // that vault.
        assertEquals(42L, app.identityDBAdapter.getItemByLocalId(identity).encryptedWith)
        // The key is re-created in the team vault, as the key editor moves a key.
        val moved = app.sshKeyDBAdapter.itemListWhichNotDeleted.single { it.label == "deploy" }
        // The moved key is looked up by label rather than by its old local id. A positive
        // idOnServer shows the new copy reached the server.
        assertTrue(moved.isShared && moved.idOnServer > 0)
        assertEquals(42L, moved.encryptedWith)
        assertFalse(app.sshKeyDBAdapter.getItemByLocalId(old).isShared)
        // The account's team vault is kept: the vault filter offers it instead of the set-up.
        assertTrue(TermiusStorage.getInstance().hasTeamVaultAccess())
        main.requireViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu
            .findItem(R.id.vault_filter_menu_item).actionView!!.performClick()
        idle()
        val sheet = (main.supportFragmentManager.findFragmentByTag("VaultSelectorBottomSheetDialogTag") as DialogFragment).requireView() as ViewGroup
        // Once the vault is stored, the filter sheet lists only Personal and the team vault. The
        // set-up row is gone.
        assertEquals(listOf("Personal", "Team vault 42"), (0 until sheet.childCount).map { (sheet.getChildAt(it) as TextView).text.toString() })
    }

    @Test
    fun personalCredentialsStayPersonal() {
        val key = app.sshKeyDBAdapter.putItem(SshKeyDBModel("deploy", "", "PRIVATE", "ssh-ed25519 AAAA"))
        openKeychain()
        row("deploy").performLongClick()
        val flow = startFlowFromTheSelection()
        toCredentialsMode(flow)
        // No radio button is touched, so the flow continues with its default choice, and the key
        // stays unshared.
        flow.click(R.id.next_button)
        waitFor { flow.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(flow).resultCode)
        assertFalse(app.sshKeyDBAdapter.getItemByLocalId(key).isShared)
    }

    @Test
    fun aNetworkErrorOffersARetryThatRunsTheSetupAgain() {
        // The server is closed before the flow starts, so the setup request in the flow fails and
        // leads to the network-error screen.
        server.close()
        val flow = startFlowFromTheVaultFilter()
        toCredentialsMode(flow)
        flow.click(R.id.next_button)
        waitFor { flow.destination() == R.id.setupTeamVaultNetworkErrorScreen }

        // The replacement server is registered, and the property now points at its URL, so the
        // retry reaches a live server and completes.
        server = SyncServer().also { useServer(it) }
        flow.click(R.id.retry_button)
        waitFor { flow.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(flow).resultCode)
    }

    @Test
    fun aRefusedAccountOrOneWithoutATeamShowsTheInternalErrorWhoseCloseGoesBack() {
        // A stale key makes the account service refuse the request, and the flow shows its
        // internal-error screen rather than the network one.
        TermiusStorage.getInstance().saveApiKey(ApiKey("ann@example.com", "stale"))
        val flow = startFlowFromTheVaultFilter()
        toCredentialsMode(flow)
        flow.click(R.id.next_button)
        waitFor { flow.destination() == R.id.setupTeamVaultInternalErrorScreen }

        flow.click(R.id.close_button)
        // Close returns to the credentials-mode screen without finishing the flow, so Next can be
        // tapped again below.
        assertEquals(R.id.setupTeamVaultCredentialsModeScreen, flow.destination())
        assertFalse(flow.isFinishing)

        // An account the service knows, but without a team: there is no team vault to set up.
        TermiusStorage.getInstance().saveApiKey(ApiKey("ann@example.com", "k-1"))
        // With the key valid again but the team removed, the same internal-error screen shows.
        AuthServer.account("ann@example.com")!!.team = null
        flow.click(R.id.next_button)
        waitFor { flow.destination() == R.id.setupTeamVaultInternalErrorScreen }
        assertFalse(flow.isFinishing)
    }

    @Test
    fun doItLaterCancelsTheFlow() {
        val flow = startFlowFromTheVaultFilter()
        // The first screen's do-it-later button ends the flow at once, with a cancelled result.
        flow.click(R.id.do_it_later_button)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(flow).resultCode)
        assertTrue(flow.isFinishing)
    }
}
