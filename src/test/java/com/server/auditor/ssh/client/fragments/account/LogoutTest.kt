package com.server.auditor.ssh.client.fragments.account

import account.UserAccount
import android.os.Looper
import authserver.AuthServer
import com.google.gson.Gson
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse
import app.sync.keys.ErrorResult
import app.sync.keys.SyncKeyClient
import androidx.appcompat.app.AlertDialog
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.sftp.waitFor
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.google.android.material.navigation.NavigationView
import core.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sync.SyncInteractor
import syncserver.SyncServer

@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    private val server = SyncServer().also { System.setProperty("sync_server_url", it.url) }

    @After
    fun stop() {
        server.close()
        System.clearProperty("sync_server_url")
    }

    private fun openLogout(): SshNavigationDrawerActivity {
        val activity = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        val entry = activity.requireViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.logout)
        assertTrue(entry.isVisible)
        activity.openEntry(entry)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun logoutUploadsThenSignsOutAndClearsTheVault() {
        server.addAccount("ann@example.com", "k-1")
        TermiusStorage.getInstance().saveApiKey(ApiKey("ann@example.com", "k-1"))
        TermiusStorage.getInstance().saveAccountKey("ann@example.com", "pw".toByteArray())
        // A team member with sync on, as sign-in leaves it.
        val member = AuthServer.Account("ann@example.com", "pw", null).also { it.team = AuthServer.Team(7, listOf(5L)) }
        SyncInteractor(TermiusStorage.getInstance()).processAccount(Gson().fromJson(AuthServer.bulkAccount(member), BulkAccountResponse::class.java))
        TermiusStorage.getInstance().isSyncEnabled = true
        App.getInstance().tagDBAdapter.putItem(TagDBModel("prod"))
        val main = openLogout()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Signed out" }

        assertEquals("Signed out", ShadowToast.getTextOfLatestToast())
        assertFalse(TermiusStorage.getInstance().isLoggedIn())
        assertEquals(null, TermiusStorage.getInstance().getApiKey())
        assertEquals(0, App.getInstance().tagDBAdapter.itemsCountWhichNotDeleted)
        // What sign-in wrote of the account goes too: no team vault, sync off.
        assertFalse(TermiusStorage.getInstance().hasTeamVaultAccess() || TermiusStorage.getInstance().isSyncEnabled)
        assertEquals(emptyList<Any>(), UserAccount.getVaults())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Signed out, the main window offers "Sign in" again.
        val menu = main.requireViewById<NavigationView>(R.id.navigation_view).menu
        assertTrue(menu.findItem(R.id.sign_in).isVisible && !menu.findItem(R.id.logout).isVisible)
        val oldKey = SyncKeyClient().apply { apiKey = ApiKey("ann@example.com", "k-1") }
        assertEquals(401, (oldKey.requestPersonalKeySet() as ErrorResult).code)
    }

    @Test
    fun anUnreachableServerStillSignsOutHere() {
        TermiusStorage.getInstance().saveApiKey(ApiKey("bob@example.com", "k-2"))
        server.close()
        openLogout()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { !TermiusStorage.getInstance().isLoggedIn() && ShadowToast.getTextOfLatestToast() != null }
        assertFalse(TermiusStorage.getInstance().isLoggedIn())
    }
}
