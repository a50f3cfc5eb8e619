/*
 * Drives the debug panel fragment, opened from the main window's drawer, against a local
 * SyncServer whose URL is passed in the sync_server_url system property. setUp resets the
 * singletons, registers an account on the server, and stores its API key, account key and sync
 * flag, so panel actions that call the server are signed in; stop closes the server and clears the
 * property. Clicks go through a helper that waits until the presenter's coroutines end, and
 * toggles are followed by idling the main looper, before stored values and tables are checked. The
 * tests cover stored toggles, seeding and reloading tables, resetting the app, starting a team
 * vault, sample dialogs and the debug report.
 */
package com.server.auditor.ssh.client.debug

import android.content.Intent
import androidx.fragment.app.DialogFragment
import android.view.View
import android.os.Looper
import android.widget.Button
import android.widget.CompoundButton
import android.widget.RadioButton
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.navigation.NavigationPopUpWhenLargeActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.sftp.waitFor
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import core.App
import flags.FeatureFlags
import kotlinx.coroutines.job
import moxy.presenterScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import syncserver.SyncServer

/** The debug panel from the main window's entry. */
@RunWith(RobolectricTestRunner::class)
class DebugPanelTest {
    /**
     * JUnit builds a new test object for each test, so each test has its own server.
     */
    private val server = SyncServer()
    /**
     * These are getters rather than stored values because setUp clears TermiusStorage's instance
     * after this object is built, so each use must look it up again.
     */
    private val app get() = App.getInstance()
    private val storage get() = TermiusStorage.getInstance()

    @Before
    fun setUp() {
        // The reset comes first so the storage written below belongs to this test's application.
        FreshData.reset()
        // Set before any panel is opened, so code that reads the property finds this server.
        System.setProperty("sync_server_url", server.url)
        // The account and key match the API key saved next, so requests made with the stored key
        // are accepted.
        server.addAccount("ann@example.com", "k-1")
        TermiusStorage.getInstance().saveApiKey(ApiKey("ann@example.com", "k-1"))
        TermiusStorage.getInstance().saveAccountKey("ann@example.com", "pw".toByteArray())
        TermiusStorage.getInstance().isSyncEnabled = true
    }

    @After
    fun stop() {
        server.close()
        System.clearProperty("sync_server_url")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openPanel(): SshNavigationDrawerActivity {
        val activity = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        // Taking the PIN lock activity off the queue means later nextStartedActivity checks see
        // only what the panel starts.
        shadowOf(activity).nextStartedActivity // the PIN lock
        activity.openEntry(activity.findViewById<NavigationView>(R.id.navigation_view)!!.menu.findItem(R.id.nav_debug_panel))
        idle()
        return activity
    }

    /** Taps a button and waits for the work it started, so none of it outlives the test. */
    private fun SshNavigationDrawerActivity.click(id: Int) {
        findViewById<Button>(id)!!.performClick()
        // The presenter is reached through the fragment in content_frame, so this helper only
        // works while the debug panel is shown.
        val presenter = (supportFragmentManager.findFragmentById(R.id.content_frame) as DebugPanelFragment).presenter
        // Waits until no child job of the presenter scope is active, which means every coroutine
        // the click launched has ended.
        waitFor { presenter.presenterScope.coroutineContext.job.children.none { it.isActive } }
    }

    private fun SshNavigationDrawerActivity.switch(id: Int) = findViewById<CompoundButton>(id)!!

    @Test
    fun togglesAndModeAreStoredAndShownAgain() {
        val panel = openPanel()
        assertEquals("Debug panel", panel.title.toString())
        // Setting isChecked fires the switch listeners; idle() below runs any work they posted
        // before storage is read.
        panel.switch(R.id.flag_switch).isChecked = true
        panel.switch(R.id.setting_switch).isChecked = true
        panel.switch(R.id.data_shared_switch).isChecked = true
        panel.switch(R.id.debug_flag_switch).isChecked = true
        panel.findViewById<RadioButton>(R.id.mode_two_radio)!!.isChecked = true
        idle()
        // flag_switch drives FeatureFlags, data_shared_switch drives both isDataShared and the
        // was_data_shared key, and mode_two_radio stores 2 as syncInfo.
        assertTrue(FeatureFlags(storage.insensitiveKeyValueRepository).isEnabled)
        assertTrue(storage.isDataShared)
        assertTrue(storage.insensitiveKeyValueRepository.getBoolean("was_data_shared", false))
        assertEquals(2, storage.syncInfo)

        // Clearing removes the key itself, not just its value, and unchecks the switch.
        panel.click(R.id.clear_data_shared_button)
        assertFalse(panel.switch(R.id.data_shared_switch).isChecked)
        assertFalse(storage.insensitiveKeyValueRepository.contains("was_data_shared"))

        // A new panel shows what is stored.
        val again = openPanel()
        assertTrue(again.switch(R.id.flag_switch).isChecked)
        assertTrue(again.switch(R.id.setting_switch).isChecked)
        assertTrue(again.switch(R.id.debug_flag_switch).isChecked)
        assertTrue(again.findViewById<RadioButton>(R.id.mode_two_radio)!!.isChecked)
    }

    @Test
    fun seedClearAndReloadTheTablesThroughTheSyncServer() {
        val panel = openPanel()
        // After two presses the tables hold two hosts, two groups and two proxies.
        panel.click(R.id.refresh_after_io_button)
        waitFor { app.hostDBAdapter.itemListWhichNotDeleted.isNotEmpty() }
        panel.click(R.id.refresh_after_io_button)
        waitFor { app.hostDBAdapter.itemListWhichNotDeleted.size == 2 }
        assertEquals(2, app.groupDBAdapter.itemListWhichNotDeleted.size)
        assertEquals(2, app.proxyDBAdapter.itemListWhichNotDeleted.size)

        // Reloading from the server: everything goes up, and the server's copy comes back with its settings.
        panel.click(R.id.reload_remote_data_button)
        // Every host has a positive server id, so all of them went up to the server.
        assertTrue(app.hostDBAdapter.itemListWhichNotDeleted.all { it.idOnServer > 0 })
        // Hosts are read through the repository so that group and ssh properties are resolved:
        // both share "Debug group", port 22 and user debug.
        val hosts = app.hostDBAdapter.itemListWhichNotDeleted.map { app.hostRepository.findHostById(it.idInDatabase) }
        assertEquals(2, hosts.size)
        hosts.forEach {
            assertEquals("Debug group", it.group!!.label)
            assertEquals(22, it.sshProperties!!.port)
            assertEquals("debug", it.sshProperties!!.user)
        }

        // A local reload leaves both the host and the key tables empty.
        panel.click(R.id.reload_data_button)
        waitFor { app.hostDBAdapter.getItemList(null).isEmpty() && app.sshKeyDBAdapter.getItemList(null).isEmpty() }
        assertTrue(app.sshKeyDBAdapter.getItemList(null).isEmpty())

        // The server still has the rows; a remote reload brings them back.
        panel.click(R.id.reload_remote_data_button)
        waitFor { app.hostDBAdapter.itemListWhichNotDeleted.size == 2 }
        // A local reload run after the remote one keeps the two hosts.
        panel.click(R.id.reload_local_data_button)
        waitFor { app.hostDBAdapter.itemListWhichNotDeleted.size == 2 }
    }

    @Test
    fun resetTheAppForgetsTheVaultAndTheSettings() {
        val panel = openPanel()
        panel.click(R.id.refresh_after_io_button)
        waitFor { app.hostDBAdapter.itemListWhichNotDeleted.isNotEmpty() }
        panel.switch(R.id.flag_switch).isChecked = true
        // A stored pin gives the reset something to wipe from keyValueStorage.
        storage.keyValueStorage.put("pin", "1234".toByteArray())
        idle()

        panel.click(R.id.reset_application_button)
        // Being logged out marks the end of the reset; tables, flags and the pin are then checked
        // as cleared.
        waitFor { !storage.isLoggedIn() }
        assertTrue(app.hostDBAdapter.getItemList(null).isEmpty())
        assertFalse(FeatureFlags(storage.insensitiveKeyValueRepository).isEnabled)
        // Getting the empty default back shows that the pin entry is gone.
        assertEquals(0, storage.keyValueStorage.get("pin", ByteArray(0)).size)
        // The reset restarts the main window through the application, so the intent is read from
        // the application's shadow, not the panel's.
        val restarted: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SshNavigationDrawerActivity::class.java.name, restarted.component!!.className)
        // The device's key store is still there: the restarted keychain's + offers a biometric key.
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java, restarted).setup().get()
        main.openEntry(main.findViewById<NavigationView>(R.id.navigation_view)!!.menu.findItem(R.id.keychain))
        idle()
        main.findViewById<View>(R.id.fab)!!.performClick()
        idle()
        // The fab tap opens the sheet, which is found by its tag.
        val sheet = (main.supportFragmentManager.findFragmentByTag("KeychainModalActionBottomSheet") as DialogFragment).requireView()
        assertEquals(View.VISIBLE, sheet.requireViewById<View>(R.id.generate_biometric_key_action).visibility)
    }

    @Test
    fun theTeamVaultStartAndTheSamples() {
        val panel = openPanel()
        panel.click(R.id.setup_team_vault_button)
        // The PIN lock was already taken from this queue in openPanel, so the next started
        // activity is the team vault flow.
        val started = shadowOf(panel).nextStartedActivity
        assertEquals(NavigationPopUpWhenLargeActivity::class.java.name, started.component!!.className)

        panel.click(R.id.loading_state_button)
        // The loading sample shows a plain Dialog, and the dialog sample adds a DebugInfoDialog
        // fragment tagged with its class name.
        assertNotNull(ShadowDialog.getLatestDialog())
        panel.click(R.id.dialog_button)
        assertNotNull(panel.supportFragmentManager.findFragmentByTag(DebugInfoDialog::class.java.name))
    }

    @Test
    fun theDebugReportSharesTheSharedGroupsAgainAndSyncs() {
        // A shared group and a host in it, both only local for now, with no server id.
        val group = app.groupDBAdapter.putItem(GroupDBModel("team", null, null, null).apply { isShared = true })
        val host = app.hostDBAdapter.putItem(HostDBModel("web", "web.example", null, null, group))
        val panel = openPanel()
        panel.click(R.id.send_debug_report_button)
        // The report's work is done once the host is shared and has a server id: the sharing was
        // redone and the host was synced.
        waitFor { app.hostDBAdapter.getItemByLocalId(host).let { it.isShared && it.idOnServer > 0 } }
    }
}
