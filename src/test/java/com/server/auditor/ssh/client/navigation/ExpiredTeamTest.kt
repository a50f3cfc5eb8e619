package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExpiredTeamTest {

    @Before
    fun setUp() = FreshData.reset()

    private fun open(isOwner: Boolean): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), NavigationPopUpWhenLargeActivity::class.java)
            .putExtra(NavigationPopUpWhenLargeActivity.DESTINATION_EXTRA,
                NavigationPopUpWhenLargeActivity.NavigationDestination.ExpiredTeam(isOwner))
        return Robolectric.buildActivity(NavigationPopUpWhenLargeActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun Activity.click(id: Int) {
        findViewById<Button>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aMemberSeesTheirNameAndEmailAndCloses() {
        val storage = TermiusStorage.getInstance()
        storage.keyValueStorage.put(TermiusStorage.KEY_USERNAME, "Ann".toByteArray())
        storage.keyValueStorage.put(TermiusStorage.KEY_EMAIL, "ann@example.com".toByteArray())
        val screen = open(isOwner = false)
        assertEquals("Ann", screen.text(R.id.user_name))
        assertEquals("ann@example.com", screen.text(R.id.user_email))
        screen.click(R.id.close_button)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aMemberWithoutStoredDetailsSeesThemEmpty() {
        val screen = open(isOwner = false)
        assertEquals("", screen.text(R.id.user_name))
        assertEquals("", screen.text(R.id.user_email))
    }

    @Test
    fun theOwnerSeesTheOwnerAndOpensTheRenewalPage() {
        TermiusStorage.getInstance().saveApiKey(ApiKey("owner@example.com", "k-1"))
        val screen = open(isOwner = true)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.progress)!!.visibility)

        screen.click(R.id.action_button)
        assertEquals("Team owner: owner@example.com", screen.text(R.id.owner_name))
        assertEquals(screen.getString(R.string.expired_team_renew_link), shadowOf(screen).nextStartedActivity.dataString)

        screen.click(R.id.close_button)
        assertTrue(screen.isFinishing)
    }
}
