/*
 * Exercises the Team entry of the main window, whose screens are hosted in content_frame. setUp
 * gives the account team 7 with vault 42 on AuthServer, points the client at a SyncServer through
 * the sync_server_url property, and stores a matching API key. openTeam builds the window, opens
 * the Team entry and idles. Each test then clicks buttons through the local click helper and reads
 * the nav controller's current destination. Invites go to the server asynchronously, so their
 * outcomes are awaited with waitFor. The team-vault promotion's Set up button is checked by
 * inspecting the intent it launches.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.sftp.waitFor
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import authserver.AuthServer
import syncserver.SyncServer

/** Team presence from the main window's Team entry: invite a teammate, the team-vault promotion. */
@RunWith(RobolectricTestRunner::class)
class TeamPresenceTest {
    private val server = SyncServer()

    @Before
    fun setUp() {
        FreshData.reset()
        System.setProperty("sync_server_url", server.url)
        server.addAccount("ann@example.com", "k-1")
        // The team exists only on the account service. Tests that need an account without one set
        // this to null before opening the screen.
        AuthServer.account("ann@example.com")!!.team = AuthServer.Team(7, listOf(42L))
        TermiusStorage.getInstance().saveApiKey(ApiKey("ann@example.com", "k-1"))
    }

    @After
    fun stop() {
        server.close()
        System.clearProperty("sync_server_url")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openTeam(): SshNavigationDrawerActivity {
        val activity = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        val item: MenuItem = activity.findViewById<NavigationView>(R.id.navigation_view)!!.menu.findItem(R.id.nav_team)
        activity.openEntry(item)
        idle()
        return activity
    }

    /**
     * The Team screens live in the window's own nav host, content_frame, and not in a pop-up
     * activity.
     */
    private fun SshNavigationDrawerActivity.destination() =
        (supportFragmentManager.findFragmentById(R.id.content_frame) as NavHostFragment).navController.currentDestination!!.id

    /**
     * This overrides StartFlow's click for this class: it looks the view up as a Button, which
     * throws if the id is missing, then idles the looper.
     */
    private fun SshNavigationDrawerActivity.click(id: Int) {
        findViewById<Button>(id)!!.performClick()
        idle()
    }

    @Test
    fun aTeammateIsInvitedThroughTheSyncServerAndTheSentScreenLeadsBack() {
        val activity = openTeam()
        assertEquals(R.id.teamPresenceScreen, activity.destination())
        val email = activity.findViewById<EditText>(R.id.email_input)!!
        val error = activity.findViewById<TextView>(R.id.invite_error)!!

        // An incomplete address is rejected without waiting. The error is visible straight after
        // the click, and the screen does not change.
        email.setText("bob@")
        activity.click(R.id.invite_button)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(R.id.teamPresenceScreen, activity.destination())

        email.setText("bob@example.com")
        activity.click(R.id.invite_button)
        // A valid address goes through the sync server, so the sent screen appears only after that
        // request returns.
        waitFor { activity.destination() == R.id.teamPresenceInvitesSentScreen }

        activity.click(R.id.back_button)
        assertEquals(R.id.teamPresenceScreen, activity.destination())
    }

    @Test
    fun anInviteFromAnAccountWithoutATeamIsRefusedAndStaysOnTheTeamScreen() {
        // Without a team, the server refuses the invite. The error appears asynchronously, and the
        // screen stays on the team screen.
        AuthServer.account("ann@example.com")!!.team = null
        val activity = openTeam()
        activity.findViewById<EditText>(R.id.email_input)!!.setText("bob@example.com")
        activity.click(R.id.invite_button)
        val error = activity.findViewById<TextView>(R.id.invite_error)!!
        waitFor { error.visibility == View.VISIBLE }
        assertEquals("The invite could not be sent.", error.text.toString())
        assertEquals(R.id.teamPresenceScreen, activity.destination())
    }

    @Test
    fun thePromotionStartsTheTeamVaultSetupOrGoesOnToTheTeam() {
        val activity = openTeam()
        // Drains the PIN screen's intent, so the next started activity read below is the one
        // launched by Set up.
        shadowOf(activity).nextStartedActivity // the PIN lock
        activity.click(R.id.setup_team_vault_button)
        assertEquals(R.id.teamPresenceSetupTeamVaultPromotionScreen, activity.destination())

        activity.click(R.id.setup_button)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NavigationPopUpWhenLargeActivity::class.java.name, started.component!!.className)
        // The flow learns where to begin from the DESTINATION_EXTRA serializable. Coming from the
        // promotion, it must start at Onboarding.
        val destination = started.getSerializableExtra(NavigationPopUpWhenLargeActivity.DESTINATION_EXTRA)
            as NavigationPopUpWhenLargeActivity.NavigationDestination.SetupTeamVaultFlow
        assertTrue(destination.startDestination is NavigationPopUpWhenLargeActivity.SetupTeamVaultFlowStartDestination.Onboarding)

        // Launching the flow leaves the promotion screen showing in this window, and Skip returns
        // from it to the team screen.
        activity.click(R.id.skip_button)
        assertEquals(R.id.teamPresenceScreen, activity.destination())
    }
}
