/*
 * Signs out through the main window's drawer entry against a local SyncServer, whose URL is set in
 * sync_server_url when the test object is built and cleared afterwards. The first test signs in a
 * team member whose trial has expired and narrows the keychain's vault filter to team vault 5. It
 * then confirms logout and checks the wiped account data and tables, the restored menu and filter,
 * and that the server now refuses the old API key. Finally it checks that the keychain still works
 * while signed out. The second test closes the server first and checks that signing out still
 * completes locally.
 */
package com.server.auditor.ssh.client.fragments.account

import account.UserAccount
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.identityselect.KeychainListFragment
import keys.KeyFlowTestSupport
import org.robolectric.RuntimeEnvironment
import premium.FlowHost
import java.io.File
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
    /**
     * Set in the initializer so the property is in place before any test body or activity reads
     * it.
     */
    private val server = SyncServer().also { System.setProperty("sync_server_url", it.url) }

    @After
    fun stop() {
        server.close()
        System.clearProperty("sync_server_url")
    }

    /**
     * Builds a new main window by default; the first test passes its own window so the state set
     * up there carries into logout.
     */
    private fun openLogout(main: SshNavigationDrawerActivity = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()): SshNavigationDrawerActivity {
        val entry = main.requireViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.logout)
        // A saved API key alone is enough for this entry to show, which the second test relies on.
        assertTrue(entry.isVisible)
        main.openEntry(entry)
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private fun SshNavigationDrawerActivity.tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The keychain's rows (section headers and titles) in [main]. */
    private fun keychainRows(main: SshNavigationDrawerActivity): List<String> {
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView create and bind
        // child views so their text can be read.
        val list = main.requireViewById<RecyclerView>(R.id.recycler_view)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Each row is either a header with header_text or an item with title; a row with neither
        // fails the !!.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .map { (it.findViewById<TextView>(R.id.header_text) ?: it.findViewById<TextView>(R.id.title))!!.text.toString() }
    }

    @Test
    fun logoutUploadsThenSignsOutAndForgetsTheAccountItsPlanAndItsVaultChoice() {
        // The server account matches the API key saved below, so the server accepts the upload
        // made during logout.
        server.addAccount("ann@example.com", "k-1")
        val storage = TermiusStorage.getInstance()
        storage.saveApiKey(ApiKey("ann@example.com", "k-1"))
        storage.saveAccountKey("ann@example.com", "pw".toByteArray())
        // A local tag row, used later to check that the tables are emptied on logout.
        App.getInstance().tagDBAdapter.putItem(TagDBModel("prod"))
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        // Signed in meanwhile, with sync on: a team member (vault 5) whose trial has ended.
        val member = AuthServer.Account("ann@example.com", "pw", null).also { it.team = AuthServer.Team(7, listOf(5L)); it.userType = "Trial expired" }
        // Passes AuthServer's bulk account JSON through SyncInteractor, as sign-in would, which
        // writes the team, vault 5 and the expired trial plan into storage.
        SyncInteractor(storage).processAccount(Gson().fromJson(AuthServer.bulkAccount(member), BulkAccountResponse::class.java))
        storage.isSyncEnabled = true
        // The keychain's vault filter shows team vault 5 only.
        main.openEntry(main.requireViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.keychain))
        shadowOf(Looper.getMainLooper()).idle()
        val filter = main.requireViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.vault_filter_menu_item).actionView!!
        // Tapping the filter opens its bottom sheet, whose direct children are the vault rows as
        // TextViews.
        main.tap(filter)
        val sheet = (main.supportFragmentManager.findFragmentByTag("VaultSelectorBottomSheetDialogTag") as DialogFragment).requireView() as ViewGroup
        main.tap((0 until sheet.childCount).map { sheet.getChildAt(it) as TextView }.first { it.text.toString() == "Team vault 5" })
        // The counter shows one selected vault.
        assertEquals("1", filter.requireViewById<TextView>(R.id.selected_vaults_counter).text.toString())

        openLogout(main)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Signed out" }

        assertEquals("Signed out", ShadowToast.getTextOfLatestToast())
        assertFalse(storage.isLoggedIn())
        assertEquals(null, storage.getApiKey())
        // No tag rows remain, so the local tables were emptied.
        assertEquals(0, App.getInstance().tagDBAdapter.itemsCountWhichNotDeleted)
        // What sign-in wrote of the account goes too: its e-mail, id, team, plan and team vaults; sync is off.
        assertFalse(storage.hasTeamVaultAccess() || storage.isSyncEnabled)
        assertEquals(emptyList<Any>(), UserAccount.getVaults())
        assertEquals(null, storage.getEmailBytes())
        // These keys are read straight from preferences to check that the values sign-in saved are
        // removed.
        assertEquals(listOf<String?>(null, null, null, null), listOf(UserAccount.KEY_USER_ID, UserAccount.KEY_ACCESS_LEVEL,
            UserAccount.KEY_VISIBILITY_STATE, "key_account_user_type").map { storage.preferences.getString(it, null) })
        // The logout dialog has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Signed out, the main window offers "Sign in" again, and its vault filter shows every vault.
        val menu = main.requireViewById<NavigationView>(R.id.navigation_view).menu
        assertTrue(menu.findItem(R.id.sign_in).isVisible && !menu.findItem(R.id.logout).isVisible)
        // The visible all_selected_icon means the vault filter shows every vault again.
        assertEquals(View.VISIBLE, filter.requireViewById<View>(R.id.all_selected_icon).visibility)
        // A client using the old API key gets 401, so the key no longer works on the server
        // either.
        val oldKey = SyncKeyClient().apply { apiKey = ApiKey("ann@example.com", "k-1") }
        assertEquals(401, (oldKey.requestPersonalKeySet() as ErrorResult).code)

        // What is added now shows: two identities (the first saved without a username first) and a key file.
        KeychainListFragment.clickDebounceMs = 0L
        listOf("web" to "dora", "db" to "root").forEachIndexed { i, (title, user) ->
            main.tap(main.requireViewById(R.id.fab))
            main.tap((main.supportFragmentManager.findFragmentByTag("KeychainModalActionBottomSheet") as DialogFragment)
                .requireView().requireViewById(R.id.add_identity_action))
            val editor = main.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView()
            editor.requireViewById<TextView>(R.id.title_input).text = title
            // Only the first identity is saved once without a username, which shows an inline
            // error and leaves the editor open for the retry.
            if (i == 0) {
                editor.requireViewById<View>(R.id.save_button).performClick()
                assertEquals("Enter a username", editor.requireViewById<EditText>(R.id.username_input).error.toString())
            }
            editor.requireViewById<TextView>(R.id.username_input).text = user
            main.tap(editor.requireViewById(R.id.save_button))
        }
        // The Identities header comes first, and db, added last, is listed before web.
        assertEquals(listOf("Identities", "db", "web"), keychainRows(main).take(3))
        val keys = App.getInstance().sshKeyDBAdapter
        // Imports a PuTTY key file written from the test resources through the keychain's import
        // path.
        KeyFlowTestSupport.importFromKeychain(File(RuntimeEnvironment.getApplication().cacheDir, "work.ppk")
            .apply { writeText(KeyFlowTestSupport.resource("ecdsa-v3.ppk")) })
        // Waits until exactly one key is stored.
        KeyFlowTestSupport.idleUntil { keys.itemsCountWhichNotDeleted == 1 }
        // The reopened keychain lists both identities and the key file's name.
        assertTrue(keychainRows(KeyFlowTestSupport.openKeychain()).containsAll(listOf("db", "web", "work.ppk")))
        // The next start, signed out, opens no offer for the old account's ended trial.
        assertEquals(null, FlowHost.fromMainWindow())
    }

    @Test
    fun anUnreachableServerStillSignsOutHere() {
        TermiusStorage.getInstance().saveApiKey(ApiKey("bob@example.com", "k-2"))
        // Closing the server before logout makes every server call fail.
        server.close()
        openLogout()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits until the app is logged out and some toast, whatever its text, has appeared, which
        // marks the end of logout.
        waitFor { !TermiusStorage.getInstance().isLoggedIn() && ShadowToast.getTextOfLatestToast() != null }
        assertFalse(TermiusStorage.getInstance().isLoggedIn())
    }
}
