/*
 * Tests the back-up and sync promotion that the app's start flow opens for a signed-out vault with
 * hosts, and its secure-vault and secure-sync-setup steps inside a navigation host.
 * StartFlow.start() returns, as its second value, a map from activity class name to the intent it
 * would start. promo() adds two hosts and opens the promotion from that map. Two tests then sign
 * in while the promotion is open, pointing the app at a local sync server with a saved key. They
 * check which setup view appears once the server answers, using waitFor because that answer
 * arrives asynchronously.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import com.server.auditor.ssh.client.sftp.waitFor
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySet
import app.sync.keys.SyncKeyClient
import syncserver.SyncServer
import core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The back-up and sync promotion the main window opens, signed out with hosts; its secure-vault and secure-sync steps. */
@RunWith(RobolectricTestRunner::class)
class BackUpAndSyncPromoTest {

    /**
     * Wipes local data before each test, so the host count decides whether the promotion is
     * offered.
     */
    @Before
    fun setUp() = FreshData.reset()

    /**
     * Used both to open the promotion and, by name, as its key in the start map.
     */
    private val popUp = NavigationPopUpWhenLargeActivity::class.java

    /** Two hosts in the vault, then the app's start: the promotion it opens. */
    private fun promo(): NavigationPopUpWhenLargeActivity {
        App.getInstance().hostDBAdapter.putItem(HostDBModel("web", "web.example", null, null, null))
        App.getInstance().hostDBAdapter.putItem(HostDBModel("db", "db.example", null, null, null))
        // Hosts go in before start() so the map holds the promotion; with an empty vault only the
        // lock screen is in it, as the first test checks.
        return StartFlow.open(popUp, StartFlow.start().second[popUp.name])
    }

    private fun NavigationPopUpWhenLargeActivity.destination() =
        (supportFragmentManager.findFragmentById(R.id.pop_up_nav_host) as NavHostFragment).navController.currentDestination!!.id


    private fun Activity.shown(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE

    /** An account of [server] signed in, with its key and sync on, after the promotion opened. */
    private fun signInMeanwhile(server: SyncServer): ApiKey {
        System.setProperty("sync_server_url", server.url)
        // The server knows the same username and key the storage holds, so the app's calls with
        // that key are accepted.
        val apiKey = ApiKey("ann@example.com", "k-1").also { server.addAccount(it.username, it.key) }
        TermiusStorage.getInstance().saveApiKey(apiKey)
        TermiusStorage.getInstance().saveAccountKey(apiKey.username, "pw".toByteArray())
        // Sync starts on, so the keep-on-device test can show that the setup turns it off.
        TermiusStorage.getInstance().isSyncEnabled = true
        return apiKey
    }

    @Test
    fun thePrimaryActionLeadsThroughTheSecureVaultToTheSyncSetupOnce() {
        // An empty vault has nothing to back up: only the lock opens.
        assertEquals(listOf(PinScreenActivity::class.java.name), StartFlow.start().second.keys.toList())
        // Opened only after the empty-vault check, since promo() adds the hosts.
        val promo = promo()
        promo.click(R.id.primary_action_button)
        // The primary action leads to the secure-vault step first.
        assertEquals(R.id.secureVaultScreen, promo.destination())
        promo.click(R.id.continue_button)
        assertEquals(R.id.secureSyncSetupScreen, promo.destination())
        // What the steps report reaches the log through the analytics stand-in.
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("analytics: back_up_and_sync_vault_screen_finished") })
        // Two backs step from the sync setup to the secure vault and then to the promotion; the
        // promotion's own back button closes the activity.
        promo.click(R.id.back_button)
        promo.click(R.id.back_button)
        promo.click(R.id.promo_back_button)
        assertTrue(promo.isFinishing)
        // Once closed, the promotion is no longer offered by the start flow.
        assertFalse(StartFlow.start().second.containsKey(popUp.name))
    }

    @Test
    fun keepingTheVaultOnThisDeviceTurnsSyncOffSoNothingGoesUp() {
        val promo = promo()
        // use closes the server when the block ends, even if an assertion fails.
        SyncServer().use { server ->
            signInMeanwhile(server)
            // The secondary action skips the secure-vault step and goes straight to the sync
            // setup.
            promo.click(R.id.secondary_action_button)
            assertEquals(R.id.secureSyncSetupScreen, promo.destination())
            promo.click(R.id.setup_button)
            // With no key set on the server the setup shows the description; the next test posts a
            // key set and gets the sync info instead.
            waitFor { promo.shown(R.id.description) }
            assertFalse(promo.shown(R.id.sync_info))

            // Unticking turns sync off immediately while setup stays enabled.
            promo.click(R.id.sync_checkbox)
            assertFalse(TermiusStorage.getInstance().isSyncEnabled)
            assertTrue(promo.findViewById<View>(R.id.setup_button)!!.isEnabled)
            // The vault stays on this device: no sync starts, the server holds none of its hosts.
            assertNull(App.getInstance().syncServiceHelper.startFullSync())
            assertFalse(server.storedRows().contains("web"))
            // Cleared inside the block so the property never outlives the server.
            System.clearProperty("sync_server_url")
        }
    }

    @Test
    fun signedInMeanwhileWithTheKeysOnTheServerTheSetupShowsSecureSync() {
        val promo = promo()
        SyncServer().use { server ->
            val apiKey = signInMeanwhile(server)
            // A key set posted with the same key before the setup is opened, so the setup finds
            // keys on the server.
            SyncKeyClient().also { it.apiKey = apiKey }.postPersonalKeySet(EncryptedPersonalKeySet("ssh-ed25519 AAAA", "sealed"))
            promo.click(R.id.secondary_action_button)
            promo.click(R.id.setup_button)
            waitFor { promo.shown(R.id.sync_info) }
            assertFalse(promo.shown(R.id.description))
            System.clearProperty("sync_server_url")
        }
    }
}
