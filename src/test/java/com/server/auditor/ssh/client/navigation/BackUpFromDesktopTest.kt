/*
 * Tests the back-up-from-desktop screen and its progress screen, both opened by
 * StartFlow.fromDebugPanel from buttons on the main window's debug panel. A local sync server
 * knowing one account and key is created for each test instance, and its URL is put into the
 * sync_server_url property before each test and cleared after. The back-up test saves that key and
 * turns sync on, then opens the screen three times: a back-up, a restore after the local hosts are
 * deleted, and a failing back-up after the server is closed. Each run is awaited by polling the
 * screen's message text.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.sftp.waitFor
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import core.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import syncserver.SyncServer

/** Back-up and sync from the desktop, and the back-up's progress screen, from the main window's debug panel. */
@RunWith(RobolectricTestRunner::class)
class BackUpFromDesktopTest {
    /**
     * JUnit 4 builds a new instance for every test, so each test gets its own server.
     */
    private val server = SyncServer()
    /**
     * A getter, so every use reads the app singleton afresh.
     */
    private val app get() = App.getInstance()

    @Before
    fun setUp() {
        FreshData.reset()
        System.setProperty("sync_server_url", server.url)
        // Only the server knows the account; storage holds no key unless a test saves one, which
        // is what the no-account test relies on.
        server.addAccount("ann@example.com", "k-1")
    }

    @After
    fun stop() {
        server.close()
        System.clearProperty("sync_server_url")
    }

    private fun Activity.message() = findViewById<TextView>(R.id.message)!!.text.toString()


    @Test
    fun theVaultIsBackedUpThenRestoredOnANewDevice() {
        TermiusStorage.getInstance().saveApiKey(ApiKey("ann@example.com", "k-1"))
        TermiusStorage.getInstance().saveAccountKey("ann@example.com", "pw".toByteArray())
        TermiusStorage.getInstance().isSyncEnabled = true
        app.hostDBAdapter.putItem(HostDBModel("web", "web.example", null, null, null))
        app.hostDBAdapter.putItem(HostDBModel("db", "db.example", null, null, null))
        val backUp = StartFlow.fromDebugPanel(R.id.debug_back_up_from_desktop_button)
        waitFor { backUp.message() == "Your vault is backed up." }
        // Every host not marked deleted got a positive server id, meaning the back-up uploaded it.
        assertTrue(app.hostDBAdapter.itemListWhichNotDeleted.all { it.idOnServer > 0 })
        backUp.click(R.id.done_button)
        // Done closes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(backUp).resultCode)

        // A device without hosts restores them.
        app.hostDBAdapter.getItemList(null).forEach { app.hostDBAdapter.deleteItemByLocalId(it.idInDatabase) }
        // The same button; with no local hosts left and the vault on the server, the screen
        // restores instead of backing up.
        val restore = StartFlow.fromDebugPanel(R.id.debug_back_up_from_desktop_button)
        waitFor { restore.message() == "Your vault is restored on this device." }
        // Sorted because the adapter's order is not what the check is about.
        assertEquals(listOf("db", "web"), app.hostDBAdapter.itemListWhichNotDeleted.map { it.label }.sorted())

        // With the sync server down the back-up says it failed; the new host has no server id.
        server.close()
        // The new host's local id, kept to look it up after the failed run.
        val api = app.hostDBAdapter.putItem(HostDBModel("api", "api.example", null, null, null))
        val failed = StartFlow.fromDebugPanel(R.id.debug_back_up_from_desktop_button)
        waitFor { failed.message() == "The vault could not be synced with the server. Try again later." }
        // Zero means the host never received a server id, so nothing was uploaded.
        assertEquals(0L, app.hostDBAdapter.getItemByLocalId(api).idOnServer)
    }

    @Test
    fun withoutAnAccountTheErrorShowsAndCloseStops() {
        val screen = StartFlow.fromDebugPanel(R.id.debug_back_up_from_desktop_button)
        waitFor { screen.message() == "Sign in to back up and sync." }
        screen.click(R.id.close_button)
        // With no account, done stays hidden and only close is offered.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.done_button)!!.visibility)
    }

    @Test
    fun theProgressScreenShowsTheLoaderThenTheProgress() {
        val screen = StartFlow.fromDebugPanel(R.id.debug_back_up_progress_button)
        // The loader is shown at once, before any time has passed on the main looper.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.loader)!!.visibility)
        // The progress follows the loader after a short delay of the main thread's clock.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        waitFor { screen.findViewById<View>(R.id.progress_text)!!.visibility == View.VISIBLE }
        // Once the progress appears, the loader is gone.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.loader)!!.visibility)
    }
}
