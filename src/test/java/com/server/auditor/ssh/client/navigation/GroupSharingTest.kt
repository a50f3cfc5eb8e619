/*
 * Tests sharing a group with the account's team and moving hosts into groups, from the main
 * window's Groups entry to the group-sharing activity it starts. setUp gives the account a team on
 * the account service and signs this process in through signIn, which saves a key, an account key
 * and the service's account values and turns sync on. groupAction opens Groups and taps one item
 * of a group's action dialog; pickHosts answers the host-picking dialog; started builds the
 * group-sharing activity from the intent the main window started. Both accounts share one process
 * and one settings store, so a test acting as the teammate's device calls signIn again before
 * syncing a separate database.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import authserver.AuthServer
import com.google.gson.Gson
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse
import sync.SyncInteractor
import com.server.auditor.ssh.client.sftp.waitFor
import org.robolectric.RuntimeEnvironment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.DbHelper
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.database.models.ChainHostDBModel
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.SyncableModel
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.database.models.TagHostDBModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import core.App
import kotlinx.coroutines.runBlocking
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

@RunWith(RobolectricTestRunner::class)
class GroupSharingTest {
    /**
     * A new server per test instance, closed in stop.
     */
    private val server = SyncServer()
    private val app = App.getInstance()
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        FreshData.reset()
        AuthServer.reset()
        System.setProperty("sync_server_url", server.url)
        server.addAccount("ann@example.com", "k-1")
        // The team set on the account service is what adds the share action to a group's dialog.
        AuthServer.account("ann@example.com")!!.team = AuthServer.Team(7, listOf(42L))
        // Signed in after the team is set, so the stored account values include it.
        signIn("ann@example.com", "k-1")
    }

    /**
     * This process's app signs in as [email] with sync on, taking the account's values as a sign-in
     * does (the other device's sync engine reads the same settings).
     */
    private fun signIn(email: String, key: String) {
        val storage = TermiusStorage.getInstance()
        storage.saveApiKey(ApiKey(email, key))
        storage.saveAccountKey(email, "pw of $email".toByteArray())
        // The account values are turned into the service's JSON answer and parsed back, then
        // processed as a real sign-in would process them.
        SyncInteractor(storage).processAccount(Gson().fromJson(AuthServer.bulkAccount(AuthServer.account(email)!!), BulkAccountResponse::class.java))
        // Sync is turned on last, after the key and account values are in place.
        storage.isSyncEnabled = true
    }

    @After
    fun stop() {
        server.close()
        System.clearProperty("sync_server_url")
    }

    /** Opens the main window's Groups entry and taps [group]'s action [action] (0: share, 1: move hosts here; without a team, 0: move hosts here). */
    private fun groupAction(group: String, action: Int, teamVaults: Boolean = true): SshNavigationDrawerActivity {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        // Consumes the PIN lock's intent, so the next started intent read later is the sharing
        // screen.
        shadowOf(main).nextStartedActivity // the PIN lock
        main.openEntry(main.findViewById<NavigationView>(R.id.navigation_view)!!.menu.findItem(R.id.nav_groups))
        shadowOf(Looper.getMainLooper()).idle()
        val list = main.findViewById<ListView>(R.id.group_list)!!
        // Clicks the row whose adapter item equals the group's label; first throws if no row has
        // it.
        list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it) == group }, 0)
        val actions = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Sharing is offered only with the team's vaults.
        assertEquals(if (teamVaults) 2 else 1, actions.adapter.count)
        // Action indexes follow the dialog's order: with a team, 0 shares and 1 moves hosts;
        // without one, 0 moves hosts.
        actions.performItemClick(null, action, 0)
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /** Ticks [hosts] in the host list the move offers, and confirms. */
    private fun pickHosts(vararg hosts: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Each host is ticked by finding the row whose item equals its label.
        hosts.forEach { host -> dialog.listView.performItemClick(null, (0 until dialog.listView.adapter.count).first { dialog.listView.adapter.getItem(it) == host }, 0) }
        // The positive button confirms the picked hosts and hands them to the next step.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The group-sharing screen the main window started. */
    private fun started(main: Activity): Activity {
        // The next started intent must be the sharing screen; any other activity fails the check.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(GroupSharingActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(GroupSharingActivity::class.java, intent).setup()
            .also { shadowOf(Looper.getMainLooper()).idle() }.get()
    }

    private fun share(group: String) = started(groupAction(group, 0))

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE

    /**
     * Host with an optional ssh config id and group id; returns the new row's local id.
     */
    private fun host(label: String, groupId: Long?, sshConfigId: Long? = null) =
        app.hostDBAdapter.putItem(HostDBModel(label, "$label.example", sshConfigId, null, groupId))

    private fun hostRow(id: Long) = app.hostDBAdapter.getItemByLocalId(id)

    @Test
    fun sharingAGroupSharesItsTreeAndATeammatesDeviceGetsItSealedWithTheTeamsKey() {
        server.addAccount("bob@example.com", "k-2")
        AuthServer.account("bob@example.com")!!.team = AuthServer.account("ann@example.com")!!.team
        // Bob's device synced once before: his key set is on the server, waiting for the team's key.
        val bobDb = DbHelper(context, "bob-device.db")
        signIn("bob@example.com", "k-2")
        // The teammate's first full sync puts their key set on the server; join waits for it to
        // finish.
        runBlocking { SyncServiceHelper(bobDb).startFullSync()!!.join() }
        // Switches the stored account back before the share is made.
        signIn("ann@example.com", "k-1")

        val prod = app.groupDBAdapter.putItem(GroupDBModel("prod", null, null, null))
        // A child group of prod, so the share has to cover a subgroup.
        val db = app.groupDBAdapter.putItem(GroupDBModel("db", prod, null, null))
        val web = host("web", prod)
        val pg = host("pg", db)
        // Outside any group, so it must stay unshared.
        val other = host("other", null)
        val tag = app.tagDBAdapter.putItem(TagDBModel("linux"))
        // A tag on a host of the group, to show the share reaches tags too.
        app.tagHostDBAdapter.putItem(TagHostDBModel(tag, web))

        val screen = share("prod")
        assertEquals("Share prod with the team", screen.text(R.id.group_sharing_title))
        // No chain host lies outside the group, so confirm is offered straight away.
        assertTrue(screen.shown(R.id.group_sharing_confirm))

        screen.click(R.id.group_sharing_confirm)
        waitFor { screen.shown(R.id.group_sharing_done) }
        assertEquals("The group is shared.", screen.text(R.id.group_sharing_message))
        // Hosts in the subgroup are shared along with those directly in prod.
        assertTrue(listOf(web, pg).all { hostRow(it).isShared })
        assertFalse(hostRow(other).isShared)
        assertTrue(app.groupDBAdapter.getItemByLocalId(db).isShared)
        // The subgroup and the tag on a shared host are shared too.
        assertTrue(app.tagDBAdapter.getItemByLocalId(tag).isShared)
        // The full sync started by the share uploads the rows.
        waitFor { app.hostDBAdapter.itemListWhichNotDeleted.all { it.status == SyncableModel.STATUS_SYNCED } }

        // None of the host addresses appear in what the server stores, even after the upload.
        listOf("web.example", "pg.example", "other.example").forEach { assertFalse(it, server.storedRows().contains(it)) }

        // Bob's device gets the shared hosts in their groups, not Ann's own host.
        signIn("bob@example.com", "k-2")
        runBlocking { SyncServiceHelper(bobDb).startFullSync()!!.join() }
        // Reads the teammate's database directly, joining each host to its group's label.
        val pulled = bobDb.readableDatabase.rawQuery("SELECT h.label, h.address, g.label, h.is_shared FROM hosts h " +
            "LEFT JOIN group_t g ON h.group_id = g._id ORDER BY h.label", null).use { c ->
            generateSequence { if (c.moveToNext()) (0..3).joinToString("|") { c.getString(it) } else null }.toList()
        }
        // Each row reads label|address|group label|is_shared; the host outside the group is absent
        // and both shared hosts read 1.
        assertEquals(listOf("pg|pg.example|db|1", "web|web.example|prod|1"), pulled)

        screen.click(R.id.group_sharing_done)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun chainHostsOutsideTheGroupAreMovedInBeforeTheShare() {
        val prod = app.groupDBAdapter.putItem(GroupDBModel("prod", null, null, null))
        val config = app.sshConfigDBAdapter.putItem(SshRemoteConfigDBModel())
        val jump = host("jump", null)
        val web = host("web", prod, config)
        // web's config chains through jump, which lies outside prod.
        app.chainHostsDBAdapter.putItem(ChainHostDBModel(config, listOf(jump)))

        val screen = share("prod")
        // A chain host outside the group turns the first step into moving hosts in.
        assertEquals("Move hosts into prod", screen.text(R.id.group_sharing_title))
        // The host list names exactly the chain host to be moved.
        assertEquals("jump", screen.text(R.id.group_sharing_hosts))

        screen.click(R.id.group_sharing_confirm)
        waitFor { screen.shown(R.id.group_sharing_done) }
        // The chain host now sits in prod, and both hosts are shared.
        assertEquals(prod, hostRow(jump).groupId)
        assertTrue(hostRow(jump).isShared && hostRow(web).isShared)
    }

    @Test
    fun aChainHostGoneBeforeTheConfirmMovesNothingAndShowsTheError() {
        val prod = app.groupDBAdapter.putItem(GroupDBModel("prod", null, null, null))
        val config = app.sshConfigDBAdapter.putItem(SshRemoteConfigDBModel())
        val jump = host("jump", null)
        val bastion = host("bastion", null)
        host("web", prod, config)
        app.chainHostsDBAdapter.putItem(ChainHostDBModel(config, listOf(jump, bastion)))

        val screen = share("prod")
        // The message before confirming, kept to detect when it changes.
        val asked = screen.text(R.id.group_sharing_message)
        // One chain host disappears between the screen opening and the confirm.
        app.hostDBAdapter.deleteItemByLocalId(jump)
        screen.click(R.id.group_sharing_confirm)
        waitFor { screen.text(R.id.group_sharing_message) != asked }
        assertFalse(screen.shown(R.id.group_sharing_done))
        // The remaining chain host keeps its group and stays unshared: the failure moves nothing.
        assertEquals(null, hostRow(bastion).groupId)
        assertFalse(hostRow(bastion).isShared)
    }

    @Test
    fun withoutATeamAGroupOffersOnlyToMoveHostsWhichChangesOnlyTheirGroup() {
        // Without the team, signIn again so the stored account values no longer include it.
        AuthServer.account("ann@example.com")!!.team = null
        signIn("ann@example.com", "k-1")
        val ops = app.groupDBAdapter.putItem(GroupDBModel("ops", null, null, null))
        val a = host("a", null)
        val b = host("b", null)
        host("c", null)

        // Without a team, action 0 is moving hosts into the group.
        val main = groupAction("ops", 0, teamVaults = false)
        pickHosts() // Continue with no host ticked moves nothing
        // Null: no sharing screen was started after confirming with nothing ticked.
        assertNull(shadowOf(main).nextStartedActivity)
        groupAction("ops", 0, teamVaults = false).let { again ->
            pickHosts("a", "b")
            val screen = started(again)
            // The picked hosts are listed one per line.
            assertEquals("a\nb", screen.text(R.id.group_sharing_hosts))
            screen.click(R.id.group_sharing_confirm)

            // The message confirms a plain move, with no share step.
            assertEquals("The hosts are moved.", screen.text(R.id.group_sharing_message))
            assertEquals(listOf(ops, ops), listOf(hostRow(a).groupId, hostRow(b).groupId))
            // Moving without a team does not share the hosts.
            assertFalse(hostRow(a).isShared)
        }
    }

    @Test
    fun movingAHostIntoASharedGroupMovesItsChainHostsAlongAndSharesTheirSshSettings() {
        // A group already shared with credentials_sharing, so hosts moved into it are shared along
        // with their settings.
        val team = app.groupDBAdapter.putItem(GroupDBModel("team", null, null, null).apply {
            isShared = true
            credentialsMode = "credentials_sharing"
        })
        // A non-default port, checked later to show the config's values survive the share.
        val jumpConfig = app.sshConfigDBAdapter.putItem(SshRemoteConfigDBModel().apply { port = 2222 })
        val webConfig = app.sshConfigDBAdapter.putItem(SshRemoteConfigDBModel())
        val jump = host("jump", null, jumpConfig)
        val web = host("web", null, webConfig)
        val other = host("other", null)
        app.chainHostsDBAdapter.putItem(ChainHostDBModel(webConfig, listOf(jump)))

        // Action 1 on a team account moves hosts into the group.
        val main = groupAction("team", 1)
        pickHosts("web")
        val screen = started(main)
        // Moving web pulls in jump, the host its chain goes through.
        assertEquals("Chains of: web\nHosts to move: web, jump", screen.text(R.id.group_sharing_hosts))
        // The learn-more link is shown when chain hosts are moved along.
        assertTrue(screen.shown(R.id.group_sharing_learn_more))
        screen.click(R.id.group_sharing_learn_more)
        assertEquals(context.getString(R.string.chain_sharing_learn_more_link),
            shadowOf(screen).nextStartedActivity.dataString)

        screen.click(R.id.group_sharing_confirm)
        assertEquals("The hosts are moved.", screen.text(R.id.group_sharing_message))
        // Both hosts land in the shared group; the unpicked host keeps no group.
        assertEquals(listOf(team, team, null), listOf(hostRow(web).groupId, hostRow(jump).groupId, hostRow(other).groupId))
        assertTrue(hostRow(jump).isShared && hostRow(web).isShared)
        val sharedConfig = app.sshConfigDBAdapter.getItemByLocalId(jumpConfig)
        assertTrue(sharedConfig.isShared)
        // The chain host's config is shared and keeps its port of 2222.
        assertEquals(2222, sharedConfig.port)

        screen.click(R.id.group_sharing_cancel)
    }
}
