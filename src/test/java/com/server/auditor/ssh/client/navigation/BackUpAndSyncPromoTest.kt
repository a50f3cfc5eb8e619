package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import androidx.navigation.fragment.NavHostFragment
import app.sync.keys.SyncKeyClient
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.navigation.NavigationPopUpWhenLargeActivity.NoticeScreen
import com.server.auditor.ssh.client.sftp.waitFor
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySet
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import syncserver.SyncServer

/** The back-up and sync promotion, the secure-vault introduction and the secure-sync setup. */
@RunWith(RobolectricTestRunner::class)
class BackUpAndSyncPromoTest {
    private val server = SyncServer()
    private val apiKey = ApiKey("ann@example.com", "k-1")

    @Before
    fun setUp() {
        FreshData.reset()
        System.setProperty("sync_server_url", server.url)
        server.addAccount(apiKey.username, apiKey.key)
    }

    @After
    fun stop() {
        server.close()
        System.clearProperty("sync_server_url")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(): NavigationPopUpWhenLargeActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), NavigationPopUpWhenLargeActivity::class.java)
            .putExtra(NavigationPopUpWhenLargeActivity.DESTINATION_EXTRA,
                NavigationPopUpWhenLargeActivity.NavigationDestination.Notice(NoticeScreen.BACK_UP_AND_SYNC))
        return Robolectric.buildActivity(NavigationPopUpWhenLargeActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun NavigationPopUpWhenLargeActivity.destination() =
        (supportFragmentManager.findFragmentById(R.id.pop_up_nav_host) as NavHostFragment).navController.currentDestination!!.id

    private fun Activity.click(id: Int) {
        findViewById<View>(id)!!.performClick()
        idle()
    }

    private fun Activity.shown(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE

    @Test
    fun thePrimaryActionLeadsThroughTheSecureVaultToTheSyncSetup() {
        val promo = open()
        assertTrue(App.getInstance().promoState.isShown)
        promo.click(R.id.primary_action_button)
        assertEquals(R.id.secureVaultScreen, promo.destination())
        promo.click(R.id.continue_button)
        assertEquals(R.id.secureSyncSetupScreen, promo.destination())
        promo.click(R.id.back_button)
        assertEquals(R.id.secureVaultScreen, promo.destination())
    }

    @Test
    fun theSecondaryActionOpensTheSyncSetupAndBackLeaves() {
        val promo = open()
        promo.click(R.id.secondary_action_button)
        assertEquals(R.id.secureSyncSetupScreen, promo.destination())

        val again = open()
        again.click(R.id.promo_back_button)
        assertTrue(again.isFinishing)
    }

    @Test
    fun secureSyncShowsItsInfoWhenTheAccountsKeysAreOnTheServer() {
        TermiusStorage.getInstance().saveApiKey(apiKey)
        TermiusStorage.getInstance().isSyncEnabled = true
        SyncKeyClient().apply { apiKey = this@BackUpAndSyncPromoTest.apiKey }
            .postPersonalKeySet(EncryptedPersonalKeySet("ssh-ed25519 AAAA", "sealed"))
        val promo = open()
        promo.click(R.id.secondary_action_button)
        promo.click(R.id.setup_button)
        waitFor { promo.shown(R.id.sync_info) }
        assertFalse(promo.shown(R.id.description))
    }

    @Test
    fun withoutAnAccountTheSetupDescribesSyncAndTheToggleTurnsItOff() {
        val promo = open()
        promo.click(R.id.secondary_action_button)
        promo.click(R.id.setup_button)
        waitFor { promo.shown(R.id.description) }
        assertFalse(promo.shown(R.id.sync_info))

        val keepLocal = promo.findViewById<CheckBox>(R.id.sync_checkbox)!!
        keepLocal.isChecked = true
        promo.click(R.id.sync_checkbox)
        assertEquals(keepLocal.isChecked, promo.findViewById<View>(R.id.setup_button)!!.isEnabled)
    }
}
