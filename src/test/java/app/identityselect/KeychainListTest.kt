/*
 * Robolectric tests of the keychain list, driven through the real drawer activity. Each test
 * stores identities, keys or preferences, opens the list and acts through rows, the bottom
 * toolbar, the add button and bottom sheets found by fragment tag. Results are read back from
 * laid-out rows, from intents recorded by the activity shadow, and from the clipboard, the
 * database or a local sync server. Data must be stored before openKeychain, which builds a new
 * activity. Tables and preferences are wiped before and after every test so nothing carries over.
 */
package app.identityselect

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.DbHelper
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.database.models.SyncableModel
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.navigation.sshkey.EditKeyData
import com.server.auditor.ssh.client.onboarding.OnboardingActivity
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import authserver.AuthServer
import com.google.gson.Gson
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse
import core.App
import sync.SyncInteractor
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import syncserver.SyncServer
import com.server.auditor.ssh.client.sftp.waitFor
import kotlinx.coroutines.runBlocking
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The keychain tab of the main window, on identities and keys stored in the database. */
@RunWith(RobolectricTestRunner::class)
class KeychainListTest {

    private var server: SyncServer? = null

    @Before
    fun emptyKeychain() {
        // commit, not apply, so the clear is written before the test starts reading.
        storage.preferences.edit().clear().commit()
        // Multikeys live in the key-value storage rather than the tables, so they are removed
        // separately.
        storage.keyValueStorage.remove(TermiusStorage.KEY_MULTI_KEYS)
        emptyTables()
        // Set to zero for every test, since clicks here come back to back.
        KeychainListFragment.clickDebounceMs = 0L
    }

    @After
    fun stopServer() {
        server?.close()
        // Cleared so that a later test doesn't point sync at this closed server.
        System.clearProperty("sync_server_url")
        emptyTables()
        storage.preferences.edit().clear().commit()
    }

    private fun emptyTables() {
        // Hosts and the config tables are included because the attach test stores rows there. Each
        // row is deleted by its local id.
        listOf(App.getInstance().identityDBAdapter, App.getInstance().sshKeyDBAdapter,
            App.getInstance().sshCertificateDBAdapter, App.getInstance().hostDBAdapter,
            App.getInstance().sshConfigDBAdapter, App.getInstance().sshConfigIdentityDBAdapter).forEach { table ->
            table.getItemList(null).forEach { table.deleteItemByLocalId(it.idInDatabase) }
        }
    }

    /**
     * Read from the singleton on each use rather than kept in a field.
     */
    private val storage get() = TermiusStorage.getInstance()

    /**
     * Stores an identity with password "pw" and returns its local id; the attach test expects that
     * password on a host's login.
     */
    private fun identity(title: String, user: String, shared: Boolean = false, vault: Long? = null): Long =
        App.getInstance().identityDBAdapter.putItem(IdentityDBModel(title, user, "pw", null, true).apply {
            isShared = shared
            encryptedWith = vault
        })

    /**
     * The public key text ends with the label, which the copy, save and share tests compare
     * against.
     */
    private fun key(label: String, shared: Boolean = false): Long =
        App.getInstance().sshKeyDBAdapter.putItem(SshKeyDBModel(label, "", "private", "ssh-ed25519 AAAAkey $label").apply {
            isShared = shared
        })

    private lateinit var activity: SshNavigationDrawerActivity
    private lateinit var list: RecyclerView

    /**
     * Builds a new activity on each call, so calling it again after changing data shows a fresh
     * list, and list is read again from that activity.
     */
    private fun openKeychain() {
        activity = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        val menu = activity.requireViewById<NavigationView>(R.id.navigation_view).menu
        activity.openEntry(menu.findItem(R.id.keychain))
        idle()
        list = activity.requireViewById(R.id.recycler_view)
        layOut()
    }

    private fun idle() = ShadowLooper.idleMainLooper()

    /**
     * Measures and lays the list out at a fixed 1080x1920 so it creates row views. Idling before
     * lets posted data updates land, and idling after lets work started by the layout finish.
     */
    private fun layOut() {
        idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        idle()
    }

    /**
     * Returns the text of the rows laid out on screen, in order. Section headers carry header_text
     * and items carry title; a row with neither makes the !! throw.
     */
    private fun rows(): List<String> {
        layOut()
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            (row.findViewById<TextView>(R.id.header_text) ?: row.findViewById<TextView>(R.id.title))!!.text.toString()
        }
    }

    /**
     * Returns the first row whose text matches and throws when none does. With duplicate titles,
     * only the first is found.
     */
    private fun row(text: String): View {
        layOut()
        return (0 until list.childCount).map { list.getChildAt(it) }.first { row ->
            (row.findViewById<TextView>(R.id.header_text) ?: row.findViewById<TextView>(R.id.title))!!.text.toString() == text
        }
    }

    private fun bottomMenu() = activity.requireViewById<androidx.appcompat.widget.Toolbar>(R.id.bottom_toolbar).menu

    private fun clickBottomItem(id: Int) {
        val toolbar = activity.requireViewById<androidx.appcompat.widget.Toolbar>(R.id.bottom_toolbar)
        // Sort items sit in a submenu, so an item missing from the top level is looked for one
        // level down. first() throws if it is nowhere.
        val item = toolbar.menu.findItem(id) ?: (0 until toolbar.menu.size()).mapNotNull {
            toolbar.menu.getItem(it).subMenu?.findItem(id)
        }.first()
        (toolbar.menu as androidx.appcompat.view.menu.MenuBuilder).performItemAction(item, 0)
        idle()
    }

    private fun sheet(tag: String): View {
        // Idling first lets the dialog fragment's pending transaction commit so the tag lookup
        // finds it; a missing tag fails the cast.
        idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        return fragment.requireView()
    }

    private fun fab() = activity.requireViewById<View>(R.id.fab)

    @Test
    fun identitiesAndKeysAreListedInSections() {
        identity("web", "ann")
        identity("db", "bob")
        key("laptop")

        openKeychain()

        // Identities come before keys, each under its header, and items are ordered by title, so
        // db precedes web.
        assertEquals(listOf("Identities", "db", "web", "Keys", "laptop"), rows())
    }

    @Test
    fun searchKeepsTheItemsWhoseTitleOrUsernameHoldsAWord() {
        identity("web", "ann")
        identity("db", "bob")
        key("laptop")
        openKeychain()

        val search = bottomMenu().findItem(R.id.search).actionView as SearchView
        // The query is split into words and matched without regard to case, and an item stays if
        // any one word is in its title or username. "bob" keeps db by its username, "lap" keeps
        // laptop, and web is dropped.
        search.setQuery("BOB lap", false)

        assertEquals(listOf("Identities", "db", "Keys", "laptop"), rows())
    }

    @Test
    fun searchWithoutMatchesShowsTheEmptyHintWithTheQuery() {
        identity("web", "ann")
        openKeychain()
        // The search is expanded before the query is set, as a user would do.
        bottomMenu().findItem(R.id.search).expandActionView()

        (bottomMenu().findItem(R.id.search).actionView as SearchView).setQuery("zzz", false)

        assertEquals(emptyList<String>(), rows())
        val hint = activity.requireViewById<TextView>(R.id.search_hint)
        assertEquals(View.VISIBLE, hint.visibility)
        // The hint quotes the query as typed.
        assertEquals("No results for 'zzz'", hint.text.toString())
    }

    @Test
    fun sortByDateShowsTheNewestFirstAndIsKept() {
        identity("alpha", "a")
        identity("beta", "b")
        // An identity with an empty title is listed by its username, carol, and sorts after alpha
        // and beta.
        identity("", "carol")
        openKeychain()
        assertEquals(listOf("Identities", "alpha", "beta", "carol"), rows())

        clickBottomItem(R.id.sort_type_by_date)

        // Newest first: carol was stored last and alpha first.
        assertEquals(listOf("Identities", "carol", "beta", "alpha"), rows())
        // The choice is written to preferences, which is how a reopened list keeps it.
        assertEquals("ByDate", storage.preferences.getString("identity_sort_type", null))
    }

    @Test
    fun emptyKeychainShowsTheAddHint() {
        openKeychain()

        assertEquals(emptyList<String>(), rows())
        val hint = activity.requireViewById<TextView>(R.id.grid_empty_hint)
        // isShown also needs every parent to be visible, so this proves the hint is on screen.
        assertTrue(hint.isShown)
        assertEquals("Press + to add an identity or a key", hint.text.toString())
    }

    @Test
    fun theVaultFilterShowsOnlyTheChosenVault() {
        // A team member's sign-in: the account service names the team's vault.
        val member = AuthServer.Account("ann@example.com", "pw", null).also { it.team = AuthServer.Team(7, listOf(5L)) }
        // Processing the account's bulk response registers team 7 with vault 5, which makes "Team
        // vault 5" appear in the filter sheet.
        SyncInteractor(storage).processAccount(Gson().fromJson(AuthServer.bulkAccount(member), BulkAccountResponse::class.java))
        identity("personal", "p")
        identity("team", "t", shared = true, vault = 5L)
        openKeychain()
        val filter = activity.requireViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu
            .findItem(R.id.vault_filter_menu_item).actionView!!

        // Opens the filter sheet and clicks the named vault; choosing the same vault again turns
        // it back off.
        fun chooseVault(title: String) {
            filter.performClick()
            val sheet = sheet("VaultSelectorBottomSheetDialogTag") as android.view.ViewGroup
            (0 until sheet.childCount).map { sheet.getChildAt(it) as TextView }
                .first { it.text.toString() == title }.performClick()
            idle()
        }
        chooseVault("Team vault 5")
        // The second choice sits in finally, so the filter is turned off even when an assertion
        // fails.
        try {
            assertEquals(listOf("Identities", "team"), rows())
            // The counter shows how many vaults are chosen.
            assertEquals("1", filter.requireViewById<TextView>(R.id.selected_vaults_counter).text.toString())
        } finally {
            chooseVault("Team vault 5")
        }
        // With no vault chosen, personal and team items both show again.
        assertEquals(listOf("Identities", "personal", "team"), rows())
    }

    @Test
    fun pullToRefreshShowsTheServersRowsAndKeepsTheDeletionAndEditMadeDuringThePull() {
        // Kept in the field so @After closes it even if the test fails.
        val server = SyncServer().also { this.server = it }
        // The server's url goes in a system property, which @After clears.
        System.setProperty("sync_server_url", server.url)
        server.addAccount("ann@example.com", "k-1")
        storage.saveApiKey(ApiKey("ann@example.com", "k-1"))
        storage.saveAccountKey("ann@example.com", "pw".toByteArray())
        storage.isSyncEnabled = true
        identity("web", "ann")
        val db = identity("db", "bob")
        // A first full sync uploads web and db, so the server holds both.
        runBlocking { App.getInstance().syncServiceHelper.startFullSync()!!.join() }
        // This device lost "db"; the server still holds it. "ops" is new: the pull sends it.
        App.getInstance().identityDBAdapter.deleteItemByLocalId(db)
        identity("ops", "carol")
        openKeychain()
        // Before the pull, the list shows only local data: db is gone and ops is new.
        assertEquals(listOf("Identities", "ops", "web"), rows())
        val refresh = activity.requireViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Enabled because an API key is saved and sync is on.
        assertTrue(refresh.isEnabled)

        // The server holds the pull until "web" is deleted and "ops" edited here.
        server.bulkArrived.drainPermits()
        // The latch makes the server hold its answer to the pull's bulk request until it is
        // counted down. drainPermits clears permits left by the earlier sync, so tryAcquire below
        // waits for this pull's own request.
        server.holdBulkSync = CountDownLatch(1)
        // setRefreshing alone doesn't call the listener, so the listener is read from the private
        // mListener field and called, as a swipe would call it.
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener)
            .onRefresh()
        // Waits up to 5 seconds for the pull's request to reach the server, so the deletion and
        // edit below happen while the server holds its answer.
        assertTrue(server.bulkArrived.tryAcquire(5, TimeUnit.SECONDS))
        // A long press selects web, and delete removes it.
        row("web").performLongClick()
        clickBottomItem(R.id.delete)
        row("ops").performClick()
        idle()
        // Tapping ops opened its editor in content_frame, where its username is changed and saved.
        val editor = activity.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView()
        editor.requireViewById<TextView>(R.id.username_input).text = "dave"
        editor.requireViewById<View>(R.id.save_button).performClick()
        idle()
        // Saving went back to a new list fragment, so the list view is looked up again.
        list = activity.requireViewById(R.id.recycler_view)
        server.holdBulkSync!!.countDown()
        // Once the held answer is released, the list settles on db, brought back from the server,
        // and ops. web stays deleted although the server still held it at pull time.
        waitFor { !activity.requireViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing && rows() == listOf("Identities", "db", "ops") }

        // The next sync takes "web" off the server too and sends the edit: another device gets "ops" as edited.
        runBlocking { App.getInstance().syncServiceHelper.startFullSync()!!.join() }
        // The local table keeps db and ops, without web.
        assertEquals(listOf("db", "ops"), App.getInstance().identityDBAdapter.getItemList(null).map { it.label }.sorted())
        // A second database file acts as another device, and its sync reads what the server now
        // holds.
        val other = DbHelper(activity, "other-device.db")
        runBlocking { SyncServiceHelper(other).startFullSync()!!.join() }
        // bob for db and dave for the edited ops show that the edit reached the server and web is
        // gone.
        assertEquals(listOf("bob", "dave"), other.readableDatabase.rawQuery("SELECT username FROM identity ORDER BY username", null)
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() })
    }

    @Test
    fun pullToRefreshIsOffWhenSignedOutAndEndsAtOnceWithSyncOff() {
        openKeychain()

        // Signed out, the pull is disabled.
        assertFalse(activity.requireViewById<View>(R.id.swipeRefreshLayout).isEnabled)

        // Signed in, the vault kept on this device only: the pull starts no sync, and ends.
        storage.saveApiKey(ApiKey("ann@example.com", "k-1"))
        storage.saveAccountKey("ann@example.com", "pw".toByteArray())
        // Reopened so the list reads the new sign-in state.
        openKeychain()
        val refresh = activity.requireViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        assertTrue(refresh.isEnabled)
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener)
            .onRefresh()
        // One idle is enough: with sync off, the refresh ends without starting a sync.
        idle()
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun tappingAnIdentityOpensItInTheEditor() {
        identity("web", "ann")
        openKeychain()

        row("web").performClick()
        idle()

        val editor = activity.supportFragmentManager.findFragmentById(R.id.content_frame)
        // Tapping an identity replaces the list in content_frame with that identity's editor.
        assertTrue(editor is IdentityEditorFragment)
        assertEquals("ann", editor!!.requireView().requireViewById<TextView>(R.id.username_input).text.toString())
    }

    @Test
    fun editingASelectedKeyStartsTheKeyFlowWithItsData() {
        val id = key("laptop")
        openKeychain()

        // A long press starts selection, and edit then acts on the selected key.
        row("laptop").performLongClick()
        idle()
        clickBottomItem(R.id.edit)

        val intent = shadowOf(activity).nextStartedActivity
        // Keys are edited in a separate container activity, chosen by the sshKeyFlow action.
        assertEquals(FragmentNavigationContainerActivity::class.java.name, intent.component!!.className)
        assertEquals("sshKeyFlow", intent.action)
        val data = intent.getParcelableExtra<EditKeyData>("sshKeyData")!!
        assertEquals("edit_key_action", data.action)
        // EditKeyData carries the id as an Int, so the stored Long id is narrowed before
        // comparing.
        assertEquals(id.toInt(), data.id)
    }

    @Test
    fun tappingAKeyOffersToShareItsPublicKey() {
        key("laptop")
        openKeychain()

        row("laptop").performClick()
        // Tapping a key opens the share sheet rather than an editor.
        val share = sheet("ShareSshKeyModalActionBottomSheet")
        assertEquals("Share the key of laptop", share.requireViewById<TextView>(R.id.title_text).text.toString())
        share.requireViewById<View>(R.id.copy_action).performClick()
        idle()

        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy action puts the stored public key text on the clipboard.
        assertEquals("ssh-ed25519 AAAAkey laptop", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // An encrypted key stored with its passphrase but no public key: the public key is derived with that passphrase.
        App.getInstance().sshKeyDBAdapter.putItem(SshKeyDBModel("vault", "secret", keys.KeyFlowTestSupport.resource("ecdsa-pkcs8-encrypted"), ""))
        openKeychain()
        row("vault").performClick()
        // The sheet appears only after the public key is derived, so the test polls and idles each
        // time rather than idling once.
        waitFor("the share sheet") { idle(); activity.supportFragmentManager.findFragmentByTag("ShareSshKeyModalActionBottomSheet") != null }
        sheet("ShareSshKeyModalActionBottomSheet").requireViewById<View>(R.id.copy_action).performClick()
        idle()
        // Only the start of the derived key is compared.
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.startsWith("ecdsa-sha2-nistp256 AAAAE2VjZHNh"))
    }

    @Test
    fun aSharedKeyCannotBeAttachedWithoutTheTeamPermission() {
        key("team key", shared = true)
        openKeychain()
        row("team key").performClick()

        val share = sheet("ShareSshKeyModalActionBottomSheet")

        // Without the permission to manage shared items, the attach and export actions are hidden
        // for a shared key.
        assertEquals(View.GONE, share.requireViewById<View>(R.id.attach_to_action).visibility)
        assertEquals(View.GONE, share.requireViewById<View>(R.id.export_to_host_action).visibility)
    }

    @Test
    fun addMenuOpensANewIdentityInTheEditor() {
        openKeychain()

        fab().performClick()
        // The add button opens a sheet of add actions.
        sheet("KeychainModalActionBottomSheet").requireViewById<View>(R.id.add_identity_action).performClick()
        idle()

        val editor = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as IdentityEditorFragment
        val view = editor.requireView()
        view.requireViewById<TextView>(R.id.title_input).text = "new one"
        view.requireViewById<View>(R.id.save_button).performClick()
        // Saving with a title but no username keeps the editor open and shows this error.
        assertEquals("Enter a username", view.requireViewById<android.widget.EditText>(R.id.username_input).error.toString())

        view.requireViewById<TextView>(R.id.username_input).text = "dora"
        view.requireViewById<View>(R.id.save_button).performClick()
        idle()

        // A valid save returns to the list, which is a new fragment, so list is fetched again.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.content_frame) is KeychainListFragment)
        list = activity.requireViewById(R.id.recycler_view)
        assertEquals(listOf("Identities", "new one"), rows())
    }

    @Test
    fun pastingAKeyStartsTheKeyFlowWithTheClipboardKey() {
        openKeychain()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard holds text that isn't a key, and it is still taken.
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("key", "not a key"))

        fab().performClick()
        sheet("KeychainModalActionBottomSheet").requireViewById<View>(R.id.shared_action).performClick()
        // shared_action on the add sheet leads to the key sheet, where first_action pastes.
        sheet("AddSshKeyModalActionBottomSheet").requireViewById<View>(R.id.first_action).performClick()
        idle()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("sshKeyFlow", intent.action)
        val data = intent.getParcelableExtra<EditKeyData>("sshKeyData")!!
        assertEquals("paste_key_action", data.action)
        // The clipboard text is passed on unchecked as the private key, with an empty public key.
        assertEquals("not a key", data.sshKeyDBModel.privateKey)
        assertEquals("", data.sshKeyDBModel.publicKey)
    }

    @Test
    fun generatingAKeyStartsTheGenerationFlow() {
        openKeychain()

        fab().performClick()
        sheet("KeychainModalActionBottomSheet").requireViewById<View>(R.id.shared_action).performClick()
        // generate_key_action starts the generation flow instead of the edit flow.
        sheet("AddSshKeyModalActionBottomSheet").requireViewById<View>(R.id.generate_key_action).performClick()
        idle()

        assertEquals("sshKeyGenerationFlow", shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun addingACertificateAsksToSignInFirst() {
        openKeychain()

        fab().performClick()
        // third_action is the certificate entry, and when signed out it leads to sign-in.
        sheet("KeychainModalActionBottomSheet").requireViewById<View>(R.id.third_action).performClick()
        idle()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, intent.component!!.className)
        assertEquals(124, intent.getIntExtra(OnboardingActivity.SOURCE_EXTRA, 0))
    }

    @Test
    fun aSignedInUserPastesACertificateIntoTheKeyFlow() {
        // Marks the user signed in through the preference the storage reads.
        storage.preferences.edit().putBoolean(TermiusStorage.KEY_LOGGED_IN, true).apply()
        openKeychain()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("c", "ssh-ed25519-cert-v01@openssh.com AAAA"))

        fab().performClick()
        sheet("KeychainModalActionBottomSheet").requireViewById<View>(R.id.third_action).performClick()
        // Signed in, the certificate entry opens its own sheet, whose first action pastes.
        sheet("AddSshCertificateModalActionBottomSheet").requireViewById<View>(R.id.first_action).performClick()
        idle()

        val data = shadowOf(activity).nextStartedActivity.getParcelableExtra<EditKeyData>("sshKeyData")!!
        assertEquals("paste_certificate_action", data.action)
        // The clipboard text arrives unchanged as the certificate.
        assertEquals("ssh-ed25519-cert-v01@openssh.com AAAA", data.certificate)
    }

    @Test
    fun deletingTheSelectionRemovesItemsAndKeepsSharedOnes() {
        identity("web", "ann")
        identity("team", "tim", shared = true, vault = 5L)
        key("laptop")
        openKeychain()

        // A long press on web starts selection, and the taps add team and laptop.
        row("web").performLongClick()
        row("team").performClick()
        row("laptop").performClick()
        // With a shared item selected and no manage permission, delete is hidden.
        assertTrue(bottomMenu().findItem(R.id.delete).isVisible.not())
        storage.preferences.edit().putBoolean(TermiusStorage.KEY_MANAGE_SHARED_ITEMS, true).apply()
        // Two taps deselect and then reselect web, so the selection changes and the menu is
        // evaluated again with the permission now set.
        row("web").performClick()
        row("web").performClick()
        clickBottomItem(R.id.delete)

        // web and laptop are gone, and the Keys header with them; the shared team identity stays.
        assertEquals(listOf("Identities", "team"), rows())
        // An alert explains why the shared item was kept.
        val alert = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("Shared items can be deleted only by team members allowed to manage them.",
            alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun movingTheSelectionToAnotherVaultChangesItsVault() {
        storage.preferences.edit().putBoolean(TermiusStorage.KEY_LOGGED_IN, true).apply()
        // A team member's sign-in: the account's team vault 5 holds nothing yet.
        val member = AuthServer.Account("ann@example.com", "pw", null).also { it.team = AuthServer.Team(7, listOf(5L)) }
        // Registers team 7 with vault 5 so the move sheet offers it.
        SyncInteractor(storage).processAccount(Gson().fromJson(AuthServer.bulkAccount(member), BulkAccountResponse::class.java))
        val personal = identity("web", "ann")
        val db = identity("db", "bob")
        openKeychain()

        row("web").performLongClick()
        row("db").performClick()
        // Move to vault is offered because the user is marked signed in.
        clickBottomItem(R.id.move_to_vault)
        val sheet = sheet("EditorVaultSelectorBottomSheetDialogTag") as android.view.ViewGroup
        val target = (0 until sheet.childCount).map { sheet.getChildAt(it) as TextView }
            .first { it.text.toString() == "Move to Team vault 5" }
        target.performClick()
        idle()

        // Both selected identities, web and db, now belong to vault 5.
        assertEquals(5L, App.getInstance().identityDBAdapter.getItemByLocalId(personal).encryptedWith)
        assertEquals(5L, App.getInstance().identityDBAdapter.getItemByLocalId(db).encryptedWith)
        // The sheet has closed: it is either gone or no longer added.
        assertNull(activity.supportFragmentManager.findFragmentByTag("EditorVaultSelectorBottomSheetDialogTag")?.takeIf { it.isAdded })
    }

    @Test
    fun multikeysAreListedFirstAndFoundByTheirKeyCount() {
        // Multikeys are read as JSON from the key-value storage: two entries, with two and three
        // key ids.
        storage.keyValueStorage.put(TermiusStorage.KEY_MULTI_KEYS,
            """[{"id":1,"name":"deploy","keys":[1,2]},{"id":2,"name":"backup","keys":[3,4,5]}]""".toByteArray())
        identity("web", "ann")
        openKeychain()

        // Multikeys come first and are titled by their key count.
        assertEquals(listOf("Multikeys", "2 keys", "3 keys", "Identities", "web"), rows())
        (bottomMenu().findItem(R.id.search).actionView as SearchView).setQuery("3", false)

        // Search also matches the count title. "3" keeps only the three-key entry, and identities
        // with no match drop out along with their header.
        assertEquals(listOf("Multikeys", "3 keys"), rows())
    }

    @Test
    fun aBiometricKeyOpensInTheBiometricKeyFlow() {
        App.getInstance().sshKeyDBAdapter.putItem(SshKeyDBModel("phone", "", "", "ecdsa-sha2-nistp256 AAAA").apply {
            biometricAlias = "alias-1"
        })
        openKeychain()

        row("phone").performLongClick()
        idle()
        assertFalse(bottomMenu().findItem(R.id.copy_to_vault).isVisible)
        clickBottomItem(R.id.edit)

        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        // A key with a biometric alias opens its own flow, started for result, instead of
        // sshKeyFlow.
        assertEquals("biometricKeyFlow", intent.action)
        assertEquals("phone", intent.getParcelableExtra<EditKeyData>("sshKeyData")!!.sshKeyDBModel.label)
    }

    @Test
    fun savingThePublicKeyWritesItToThePickedFile() {
        key("laptop")
        openKeychain()
        row("laptop").performClick()

        sheet("ShareSshKeyModalActionBottomSheet").requireViewById<View>(R.id.save_action).performClick()
        idle()
        // Saving asks the system for a file to create and suggests the label plus .pub as its
        // name.
        val create = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.action)
        assertEquals("laptop.pub", create.intent.getStringExtra(Intent.EXTRA_TITLE))
        val file = java.io.File.createTempFile("laptop", ".pub")
        // The test answers as the file picker would, with a temporary file's uri.
        shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file)))
        val deadline = System.currentTimeMillis() + 5000
        // The write may finish later, so the test polls for up to 5 seconds until the file has
        // content.
        while (file.length() == 0L && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }

        assertEquals("ssh-ed25519 AAAAkey laptop", file.readText())
    }

    @Test
    fun sharingThePublicKeySendsItAsText() {
        key("laptop")
        openKeychain()
        row("laptop").performClick()

        sheet("ShareSshKeyModalActionBottomSheet").requireViewById<View>(R.id.share_action).performClick()
        idle()

        val chooser = shadowOf(activity).nextStartedActivity
        // Sharing wraps an ACTION_SEND intent in a chooser, and the inner intent carries the key
        // as text.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("ssh-ed25519 AAAAkey laptop", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aKeyAttachedToAHostBecomesTheIdentityItConnectsWith() {
        val keyId = key("laptop")
        val hosts = App.getInstance().hostDBAdapter
        // web has no config, so attaching must give it one.
        val web = hosts.putItem(com.server.auditor.ssh.client.database.models.HostDBModel("web", "10.0.0.5", null, null, null))
        // "db" connects as the keychain's identity ops through its config's identity link (the config row names no identity).
        val config = App.getInstance().sshConfigDBAdapter.putItem(com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel())
        val ops = identity("ops", "ops")
        App.getInstance().sshConfigIdentityDBAdapter.putItem(com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel(config, ops))
        val db = hosts.putItem(com.server.auditor.ssh.client.database.models.HostDBModel("db", "10.0.0.6", config, null, null))
        openKeychain()
        // Attaches laptop to hostId by answering the attach flow's result as the host picker
        // would.
        fun attachTo(hostId: Long) {
            row("laptop").performClick()
            sheet("ShareSshKeyModalActionBottomSheet").requireViewById<View>(R.id.attach_to_action).performClick()
            idle()
            val attach = shadowOf(activity).nextStartedActivityForResult
            assertEquals("keyAttachFlow", attach.intent.action)
            // The attach request is expected to carry -1024 as the key's vault value.
            assertEquals(-1024L, attach.intent.getLongExtra("sshKeyEncryptedWith", 0L))
            shadowOf(activity).receiveResult(attach.intent, Activity.RESULT_OK,
                Intent().putExtra("SSH_KEY_HOST_SELECTOR_SCREEN_RESULT_HOST_ID", hostId))
            idle()
        }
        attachTo(web)
        attachTo(db)

        // As a connection reads the hosts (HostRepository): each now logs in with the key.
        val repository = App.getInstance().hostRepository
        // web, which had no config, now connects with the key.
        assertEquals(keyId, repository.findHostById(web)!!.sshProperties!!.sshKey!!.idInDatabase)
        val dbProperties = repository.findHostById(db)!!.sshProperties!!
        assertEquals(keyId, dbProperties.sshKey!!.idInDatabase)
        // It keeps its login; the keychain's identity stays as it was.
        assertEquals(listOf("ops", "pw"), listOf(dbProperties.user, dbProperties.password))
        // ops gets no key link of its own, so other hosts that use ops are unaffected.
        assertNull(App.getInstance().identityDBAdapter.getItemByLocalId(ops).sshKeyId)
        // web's key went into a new identity on its new config. That identity is hidden, so it
        // stays out of the keychain list.
        val hidden = App.getInstance().identityDBAdapter.getItemByLocalId(
            App.getInstance().sshConfigDBAdapter.getItemByLocalId(hosts.getItemByLocalId(web).sshConfigId!!).identityId!!)
        assertFalse(hidden.isVisible)
    }

    @Test
    fun copyingTheSelectionToAnotherVaultKeepsTheOriginal() {
        storage.preferences.edit().putBoolean(TermiusStorage.KEY_LOGGED_IN, true).apply()
        // A shared identity in vault 5; the user is marked signed in so copy is offered.
        val team = identity("team", "tim", shared = true, vault = 5L)
        openKeychain()

        row("team").performLongClick()
        clickBottomItem(R.id.copy_to_vault)
        val sheet = sheet("EditorVaultSelectorBottomSheetDialogTag") as android.view.ViewGroup
        (0 until sheet.childCount).map { sheet.getChildAt(it) as TextView }
            .first { it.text.toString() == "Copy to Personal" }.performClick()
        idle()

        // The original keeps vault 5.
        assertEquals(5L, App.getInstance().identityDBAdapter.getItemByLocalId(team).encryptedWith)
        // The copy is listed next to the original under the same title.
        assertEquals(listOf("Identities", "team", "team"), rows())
        // Non-deleted identities are the personal copy, with a null vault, and the original. Null
        // sorts as 0, so it comes first.
        assertEquals(listOf(null, 5L), App.getInstance().identityDBAdapter.itemListWhichNotDeleted
            .map { it.encryptedWith }.sortedBy { it ?: 0L })
    }

    @Test
    fun theNewItemHotkeyOpensANewIdentity() {
        openKeychain()

        // Posting the new-item event, as a hotkey would, opens an empty identity editor and shows
        // a toast.
        org.greenrobot.eventbus.EventBus.getDefault().post(com.server.auditor.ssh.client.navigation.NavigationEvents.NewItemEvent())
        idle()

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.content_frame) is IdentityEditorFragment)
        assertEquals("New identity", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theAddMenuOffersBiometricKeysOnlyWithAHardwareKeyStoreAndMarksCertificatesForFreeUsers() {
        openKeychain()
        fab().performClick()
        var menu = sheet("KeychainModalActionBottomSheet")
        // By default no hardware key store is flagged and the user has no premium access.
        // Biometric generation is hidden, and the certificate entry carries the upgrade icon.
        assertEquals(View.GONE, menu.requireViewById<View>(R.id.generate_biometric_key_action).visibility)
        assertEquals(View.VISIBLE, menu.requireViewById<View>(R.id.new_ssh_certificate_upgrade_icon).visibility)
        (activity.supportFragmentManager.findFragmentByTag("KeychainModalActionBottomSheet") as DialogFragment).dismiss()
        // The first sheet is dismissed so the next lookup by tag finds the new one.
        idle()

        // With both flags set, the upgrade mark goes away and biometric generation is offered.
        storage.preferences.edit().putBoolean("is_hardware_key_storage_available", true)
            .putBoolean(TermiusStorage.KEY_PREMIUM_ACCESS, true).apply()
        fab().performClick()
        menu = sheet("KeychainModalActionBottomSheet")
        assertEquals(View.GONE, menu.requireViewById<View>(R.id.new_ssh_certificate_upgrade_icon).visibility)
        menu.requireViewById<View>(R.id.generate_biometric_key_action).performClick()
        idle()

        assertEquals("biometricKeyGenerationFlow", shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun conflictsOfAVaultActionOpenThePortForwardingOrTheOrdinaryConflictScreen() {
        val id = identity("web", "ann")
        openKeychain()
        val keychain = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as KeychainListFragment
        // The conflict handler is called directly with one identity, bypassing the move sheet.
        val items = arrayListOf<Any>(App.getInstance().identityDBAdapter.getItemByLocalId(id))
        // One conflict whose last flag, when true, selects the port-forwarding screen.
        fun conflict(pf: Boolean) = conflicts.ConflictsResponse(
            listOf(com.server.auditor.ssh.client.vaults.conflicts.ConflictsArgData("rule", 1L, pf)))

        // A null target vault, here with personal mode, is sent as -1.
        keychain.onConflictsResolved(items, conflict(true), null, "personal")
        val pf = shadowOf(activity).nextStartedActivityForResult.intent
        keychain.onConflictsResolved(items, conflict(false), 5L, "shared")
        val ordinary = shadowOf(activity).nextStartedActivityForResult.intent

        assertEquals("showPFConflictsScreen", pf.action)
        assertEquals(-1L, pf.getLongExtra("targetEncryptedWith", 0L))
        assertEquals("showOrdinaryConflictsScreen", ordinary.action)
        assertEquals(5L, ordinary.getLongExtra("targetEncryptedWith", 0L))
        // The ordinary conflicts screen is opened through NavigationRouterActivity.
        assertEquals(com.server.auditor.ssh.client.navigation.NavigationRouterActivity::class.java.name,
            ordinary.component!!.className)
    }
}
