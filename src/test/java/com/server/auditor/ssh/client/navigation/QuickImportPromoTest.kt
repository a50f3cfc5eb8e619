/*
 * Exercises the quick-import promotion against a local SyncServer whose URL reaches the client
 * through the sync_server_url system property. The same promo activity is tapped three times, each
 * time in a different state. Signed out, the import fails with a retry. Signed in, with hosts that
 * a second database synced up, it asks for the desktop app. Once this device has synced them down,
 * it finishes.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.DbHelper
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.sftp.waitFor
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import core.App
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import syncserver.SyncServer

/** Quick import from the desktop, from the main window's debug panel, against what the desktop put on the sync server. */
@RunWith(RobolectricTestRunner::class)
class QuickImportPromoTest {
    private val server = SyncServer()

    @Before
    fun setUp() {
        // FreshData.reset() runs before the property is set and the account is added, so each test
        // starts from empty local data on a new server.
        FreshData.reset()
        System.setProperty("sync_server_url", server.url)
        server.addAccount("ann@example.com", "k-1")
    }

    @After
    fun stop() {
        server.close()
        // The property is cleared so that later test classes do not resolve a closed server.
        System.clearProperty("sync_server_url")
    }

    private fun Activity.message() = findViewById<TextView>(R.id.promo_message)!!.text.toString()


    @Test
    fun theDesktopsHostsAreOfferedUntilThisDeviceHoldsThem() {
        val promo = StartFlow.fromDebugPanel(R.id.debug_quick_import_button)
        assertEquals("Import your hosts from the desktop app in one go.", promo.message())
        // Signed out, the source can't be asked: its error shows with a retry.
        promo.click(R.id.import_button)
        waitFor { promo.message() == "Sign in to import your hosts from the desktop." }
        assertEquals(View.VISIBLE, promo.findViewById<View>(R.id.retry_button)!!.visibility)

        // Stores the same address and key the server was given in setUp, plus an account key and
        // sync enabled, so requests are accepted from here on.
        TermiusStorage.getInstance().saveApiKey(ApiKey("ann@example.com", "k-1"))
        TermiusStorage.getInstance().saveAccountKey("ann@example.com", "pw".toByteArray())
        TermiusStorage.getInstance().isSyncEnabled = true
        // A separate DbHelper over its own database file takes the desktop's part: its two hosts
        // become server data once it has synced.
        val desktop = DbHelper(RuntimeEnvironment.getApplication(), "desktop.db")
        desktop.writableDatabase.execSQL("INSERT INTO hosts (label, address) VALUES ('web', 'web.example'), ('db', 'db.example')")
        // join() waits for the upload to finish, so the promo's next import sees the hosts on the
        // server.
        runBlocking { SyncServiceHelper(desktop).startFullSync()!!.join() }
        // The retry is tapped before the import, which clears the earlier signed-out error.
        promo.click(R.id.retry_button)
        promo.click(R.id.import_button)
        waitFor { promo.message().startsWith("Open the desktop app") }

        // This device now pulls the hosts down itself. The next import finds them held locally,
        // and the promo closes.
        runBlocking { App.getInstance().syncServiceHelper.startFullSync()!!.join() }
        promo.click(R.id.import_button)
        waitFor { promo.isFinishing }
    }
}
