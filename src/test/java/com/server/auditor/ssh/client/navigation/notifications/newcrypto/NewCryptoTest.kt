/*
 * Opens the new-encryption activity the way app start does when an in-app message forces actions,
 * then checks its three exits. If the account already has a personal key set on the sync server,
 * it finishes with RESULT_OK; otherwise do-it-later and back both end it with RESULT_CANCELED.
 * setUp points the app at a fresh sync server through a system property, registers the account's
 * key there and saves the same key in storage, so the activity's calls are accepted. stop closes
 * the server and clears the property.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.app.Activity
import android.os.Looper
import android.widget.Button
import app.sync.keys.SyncKeyClient
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.navigation.StartFlow
import com.server.auditor.ssh.client.navigation.StartNotices
import com.server.auditor.ssh.client.sftp.waitFor
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySet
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

/** The move to the new encryption, which the main window opens at start for an in-app message's forced action ("action_id"). */
@RunWith(RobolectricTestRunner::class)
class NewCryptoTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own server.
     */
    private val server = SyncServer()
    private val apiKey = ApiKey("ann@example.com", "k-1")

    @Before
    fun setUp() {
        FreshData.reset()
        System.setProperty("sync_server_url", server.url)
        server.addAccount(apiKey.username, apiKey.key)
        TermiusStorage.getInstance().saveApiKey(apiKey)
    }

    @After
    fun stop() {
        server.close()
        System.clearProperty("sync_server_url")
    }

    /** The app's start with an in-app message that forces two actions: the move it opens, for the first. */
    private fun start(): Activity {
        // The list holds action ids 7 and 9; StartFlow opens the move for the first one only, so
        // the intent must carry 7 as action_id.
        TermiusStorage.getInstance().preferences.edit().putString(StartNotices.KEY_FORCE_ACTION_IDS, """{"list":[7,9]}""").apply()
        // The second part of StartFlow.start's result maps activity class names to the intents to
        // start; a missing entry fails on the !! below.
        val intent = StartFlow.start().second[NewCryptoActivity::class.java.name]
        assertEquals(7, intent!!.getIntExtra("action_id", 0))
        return Robolectric.buildActivity(NewCryptoActivity::class.java, intent).setup().get()
    }

    @Test
    fun anAccountWithItsKeySetFinishesWithSuccess() {
        // Uploads a key set for the account with the same client the app uses, so the activity
        // finds one and finishes without any tap.
        SyncKeyClient().apply { this.apiKey = this@NewCryptoTest.apiKey }
            .postPersonalKeySet(EncryptedPersonalKeySet("ssh-ed25519 AAAA", "sealed"))
        val screen = start()
        // waitFor polls because the key-set lookup runs off the main thread.
        waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun withoutAKeySetTheUserCanDoItLater() {
        val screen = start()
        // The sleep gives the background lookup time to finish before the looper runs its result;
        // with no key set on the server, the screen must still be open.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(screen.isFinishing)
        screen.findViewById<Button>(R.id.do_it_later_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }

    @Test
    fun backCancelsTheMove() {
        val screen = start()
        shadowOf(Looper.getMainLooper()).idle()
        // Back ends the move with RESULT_CANCELED, the same result as do-it-later.
        screen.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }
}
