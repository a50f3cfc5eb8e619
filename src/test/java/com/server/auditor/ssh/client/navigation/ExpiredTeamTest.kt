/*
 * Tests the expired-team screens, which the main window opens as a pop-up activity when the
 * account service reports an expired team type for the signed-in account. setUp resets local data
 * and the account service, points the app at a fresh sync server and saves an API key, so the app
 * starts signed in. Tests set the account's userType on the account service before starting the
 * main window. startApp polls the main activity's started intents for up to three seconds and
 * returns the pop-up's intent or null; open builds that activity and idles the main looper.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import authserver.AuthServer
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.sftp.waitFor
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import syncserver.SyncServer

/** The expired-team screens, opened by the main window when the account service says the team expired. */
@RunWith(RobolectricTestRunner::class)
class ExpiredTeamTest {
    /**
     * A new server per test instance, closed in stop.
     */
    private val server = SyncServer()

    @Before
    fun setUp() {
        FreshData.reset()
        AuthServer.reset()
        System.setProperty("sync_server_url", server.url)
        server.addAccount("ann@example.com", "k-1")
        // With this key saved the main window starts signed in and asks the account service for
        // the account's type.
        TermiusStorage.getInstance().saveApiKey(ApiKey("ann@example.com", "k-1"))
    }

    @After
    fun stop() {
        server.close()
        System.clearProperty("sync_server_url")
    }

    /** Starts the main window; the pop-up it opens once the account service answered, or null. */
    private fun startApp(): Intent? {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        var popUp: Intent? = null
        // runCatching swallows waitFor's timeout, so a pop-up that never comes yields null instead
        // of failing the test.
        runCatching {
            waitFor(timeoutMs = 3_000) {
                // Drains all intents started so far and keeps the first for the pop-up; the others
                // are consumed and skipped.
                popUp = generateSequence { shadowOf(main).nextStartedActivity }
                    .firstOrNull { it.component?.className == NavigationPopUpWhenLargeActivity::class.java.name }
                popUp != null
            }
        }
        return popUp
    }

    private fun open(intent: Intent): Activity = Robolectric.buildActivity(NavigationPopUpWhenLargeActivity::class.java, intent)
        .setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()


    @Test
    fun aMemberOfAnExpiredTeamSeesTheirNameAndEmailAndCloses() {
        val storage = TermiusStorage.getInstance()
        // Name and e-mail are stored as bytes in the key-value storage; the member screen shows
        // them back as text.
        storage.keyValueStorage.put(TermiusStorage.KEY_USERNAME, "Ann".toByteArray())
        storage.keyValueStorage.put(TermiusStorage.KEY_EMAIL, "ann@example.com".toByteArray())
        // While the team is paid for, the app opens as usual.
        AuthServer.account("ann@example.com")!!.userType = "Team member"
        // A team type without the expired suffix opens nothing, so the three-second wait ends with
        // null.
        assertNull(startApp())

        AuthServer.account("ann@example.com")!!.userType = "Team member expired"
        val screen = open(startApp()!!)
        assertEquals("Ann", screen.text(R.id.user_name))
        assertEquals("ann@example.com", screen.text(R.id.user_email))
        screen.click(R.id.close_button)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theOwnerOfAnExpiredTeamSeesTheOwnerAndOpensTheRenewalPage() {
        AuthServer.account("ann@example.com")!!.userType = "Team owner expired"
        val screen = open(startApp()!!)
        // The progress indicator is already hidden after open's idle.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.progress)!!.visibility)

        // The action button shows the owner line and starts a view intent for the renewal link.
        screen.click(R.id.action_button)
        assertEquals("Team owner: ann@example.com", screen.text(R.id.owner_name))
        // The started intent's data is the renewal link from the string resources.
        assertEquals(screen.getString(R.string.expired_team_renew_link), shadowOf(screen).nextStartedActivity.dataString)

        screen.click(R.id.close_button)
        assertTrue(screen.isFinishing)
    }
}
