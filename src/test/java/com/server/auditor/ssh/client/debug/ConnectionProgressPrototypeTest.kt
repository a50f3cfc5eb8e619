/*
 * Opens the connection progress prototype from the main window's navigation drawer and drives it
 * by its buttons. After each click the main looper is idled so posted UI updates apply before the
 * stage text and progress visibility are checked. The close button must leave no fragment in
 * content_frame.
 */
package com.server.auditor.ssh.client.debug

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectionProgressPrototypeTest {

    @Test
    fun eachButtonSwitchesTheStageAndCloseLeaves() {
        val activity = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        activity.openEntry(activity.findViewById<NavigationView>(R.id.navigation_view)!!.menu.findItem(R.id.nav_connection_prototype))
        // Idling lets the fragment transaction started by openEntry run, so the views looked up
        // below exist.
        shadowOf(Looper.getMainLooper()).idle()
        // Without the idle after each click, the stage update would still be queued and the
        // assertions would read the old text.
        fun click(id: Int) {
            activity.findViewById<Button>(id)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val stage = activity.findViewById<TextView>(R.id.stage)!!
        val progress = activity.findViewById<View>(R.id.progress)!!

        click(R.id.connecting_button)
        assertEquals("Connecting…", stage.text.toString())
        // The spinner shows while connecting, and the host-key stage hides it.
        assertEquals(View.VISIBLE, progress.visibility)
        click(R.id.host_key_button)
        assertEquals("Verify the host key", stage.text.toString())
        assertEquals(View.GONE, progress.visibility)
        click(R.id.error_button)
        assertEquals("The connection failed", stage.text.toString())
        click(R.id.reconnect_button)
        assertEquals("Reconnecting…", stage.text.toString())

        click(R.id.close_button)
        // Close removes the fragment from content_frame instead of putting another one in its
        // place.
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.content_frame))
    }
}
