package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.models.TypedEntityIdentifier
import com.server.auditor.ssh.client.navigation.NavigationPopUpWhenLargeActivity.NavigationDestination
import com.server.auditor.ssh.client.navigation.NavigationPopUpWhenLargeActivity.SetupTeamVaultFlowStartDestination
import com.server.auditor.ssh.client.sftp.waitFor
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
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
import org.robolectric.Shadows.shadowOf
import syncserver.SyncServer

/** The flow as the keychain and the debug panel start it: NavigationPopUpWhenLargeActivity.start(...). */
@RunWith(RobolectricTestRunner::class)
class SetupTeamVaultFlowTest {
    private var server = SyncServer()
    private val app get() = App.getInstance()

    @Before
    fun setUp() {
        FreshData.reset()
        useServer(server)
        TermiusStorage.getInstance().saveApiKey(ApiKey("ann@example.com", "k-1"))
        TermiusStorage.getInstance().saveAccountKey("ann@example.com", "pw".toByteArray())
    }

    @After
    fun stop() {
        server.close()
        System.clearProperty("sync_server_url")
    }

    private fun useServer(server: SyncServer) {
        System.setProperty("sync_server_url", server.url)
        server.addAccount("ann@example.com", "k-1")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun startFlow(entities: List<Any>): Activity {
        val caller = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        shadowOf(caller).nextStartedActivity // the PIN lock
        NavigationPopUpWhenLargeActivity.start(caller, NavigationDestination.SetupTeamVaultFlow(
            SetupTeamVaultFlowStartDestination.Onboarding(entities, "flow-1")))
        val intent: Intent = shadowOf(caller).nextStartedActivity
        return Robolectric.buildActivity(NavigationPopUpWhenLargeActivity::class.java, intent).setup().get()
            .also { idle() }
    }

    private fun Activity.destination() =
        (supportFragmentManager().findFragmentById(R.id.pop_up_nav_host) as NavHostFragment).navController.currentDestination!!.id

    private fun Activity.supportFragmentManager() = (this as NavigationPopUpWhenLargeActivity).supportFragmentManager

    private fun Activity.click(id: Int) {
        findViewById<Button>(id)!!.performClick()
        idle()
    }

    private fun toCredentialsMode(flow: Activity) {
        flow.click(R.id.continue_button)
        assertEquals(R.id.setupTeamVaultCredentialsModeScreen, flow.destination())
    }

    @Test
    fun settingUpWithSharedCredentialsMovesTheItemsIntoTheTeamVault() {
        val group = app.groupDBAdapter.putItem(GroupDBModel("prod", null, null, null))
        val host = app.hostDBAdapter.putItem(HostDBModel("web", "web.example", null, null, group))
        val key = app.sshKeyDBAdapter.putItem(SshKeyDBModel("deploy", "", "PRIVATE", "ssh-ed25519 AAAA"))
        val flow = startFlow(listOf(
            TypedEntityIdentifier(group, GroupDBModel::class.java),
            TypedEntityIdentifier(key, SshKeyDBModel::class.java),
        ))
        assertEquals("2 items move into it.", flow.findViewById<TextView>(R.id.setup_team_vault_items)!!.text.toString())

        toCredentialsMode(flow)
        flow.findViewById<RadioButton>(R.id.shared_credentials)!!.isChecked = true
        flow.click(R.id.next_button)
        waitFor { flow.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(flow).resultCode)
        val shared = app.groupDBAdapter.getItemByLocalId(group)
        assertTrue(shared.isShared)
        assertEquals("credentials_sharing", shared.credentialsMode)
        assertTrue(app.hostDBAdapter.getItemByLocalId(host).isShared)
        assertTrue(app.sshKeyDBAdapter.getItemByLocalId(key).isShared)
        assertTrue(app.sshKeyDBAdapter.getItemByLocalId(key).idOnServer > 0)
    }

    @Test
    fun personalCredentialsStayPersonal() {
        val key = app.sshKeyDBAdapter.putItem(SshKeyDBModel("deploy", "", "PRIVATE", "ssh-ed25519 AAAA"))
        val flow = startFlow(listOf(TypedEntityIdentifier(key, SshKeyDBModel::class.java)))
        toCredentialsMode(flow)
        flow.click(R.id.next_button)
        waitFor { flow.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(flow).resultCode)
        assertFalse(app.sshKeyDBAdapter.getItemByLocalId(key).isShared)
    }

    @Test
    fun aNetworkErrorOffersARetryThatRunsTheSetupAgain() {
        server.close()
        val flow = startFlow(emptyList())
        toCredentialsMode(flow)
        flow.click(R.id.next_button)
        waitFor { flow.destination() == R.id.setupTeamVaultNetworkErrorScreen }

        server = SyncServer().also { useServer(it) }
        flow.click(R.id.retry_button)
        waitFor { flow.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(flow).resultCode)
    }

    @Test
    fun aRefusedAccountShowsTheInternalErrorWhoseCloseGoesBack() {
        TermiusStorage.getInstance().saveApiKey(ApiKey("ann@example.com", "stale"))
        val flow = startFlow(emptyList())
        toCredentialsMode(flow)
        flow.click(R.id.next_button)
        waitFor { flow.destination() == R.id.setupTeamVaultInternalErrorScreen }

        flow.click(R.id.close_button)
        assertEquals(R.id.setupTeamVaultCredentialsModeScreen, flow.destination())
        assertFalse(flow.isFinishing)
    }

    @Test
    fun doItLaterCancelsTheFlow() {
        val flow = startFlow(emptyList())
        flow.click(R.id.do_it_later_button)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(flow).resultCode)
        assertTrue(flow.isFinishing)
    }
}
