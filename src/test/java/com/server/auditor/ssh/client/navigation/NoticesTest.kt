/*
 * Drives two pop-up notices through StartFlow. The update notice depends on AppUpdateSource, which
 * is shared state read when the main window starts. Each test sets the offered version, starts the
 * window, opens the NavigationPopUpWhenLargeActivity intent it queued and taps through. Checks run
 * after asynchronous steps use waitFor. The multi-key promotion is opened straight from the debug
 * panel. Both are judged by which views are visible, the message text, and the result the activity
 * finishes with.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import com.server.auditor.ssh.client.sftp.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import update.AppUpdateSource

/** The update notice the main window opens when the store offers a newer version; the multi-key promotion from the debug panel. */
@RunWith(RobolectricTestRunner::class)
class NoticesTest {

    /**
     * AppUpdateSource keeps its values between tests, so an offer left set would make the next
     * test's start open the notice too.
     */
    @After
    fun noUpdate() {
        AppUpdateSource.availableVersion = null
        AppUpdateSource.installedVersion = null
    }

    private val popUp = NavigationPopUpWhenLargeActivity::class.java


    /**
     * The !! throws if the layout has no view with this id, which fails the test rather than
     * reading as hidden.
     */
    private fun Activity.shown(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE

    private fun Activity.message() = findViewById<TextView>(R.id.message)!!.text.toString()

    @Test
    fun theMultikeyPromotionShowsItsDetailsOnRequest() {
        val screen = StartFlow.fromDebugPanel(R.id.debug_multikey_promotion_button)
        assertTrue(screen.shown(R.id.promotion))
        assertFalse(screen.shown(R.id.progress))
        assertFalse(screen.shown(R.id.details))
        screen.click(R.id.details_button)
        assertTrue(screen.shown(R.id.details))
        screen.click(R.id.close_button)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aNewerVersionOfferedAtStartIsDownloadedAndInstalled() {
        // The installed version (1.0) and an older one are no update: only the lock opens.
        listOf("1.0", "0.9").forEach {
            AppUpdateSource.availableVersion = it
            // start().second maps the class name of every activity the window started. A key list
            // of only the PIN screen means no notice was queued.
            assertEquals(listOf(PinScreenActivity::class.java.name), StartFlow.start().second.keys.toList())
        }
        AppUpdateSource.availableVersion = "1.10"
        // The lookup is null when no notice was queued, and open's !! then throws.
        val screen = StartFlow.open(popUp, StartFlow.start().second[popUp.name])
        assertEquals("A newer version of the app is available.", screen.message())
        screen.click(R.id.check_button)
        // The check runs asynchronously, so the install button appears only once it has found the
        // newer version.
        waitFor { screen.shown(R.id.install_button) }
        assertEquals("The update is ready to install.", screen.message())
        screen.click(R.id.install_button)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // availableVersion is still "1.10" here, yet a fresh start no longer opens the notice once
        // the install was accepted.
        assertFalse(StartFlow.start().second.containsKey(popUp.name))
    }

    @Test
    fun anOfferWithdrawnBeforeTheCheckLeavesTheLatestVersionAndLaterCancels() {
        AppUpdateSource.availableVersion = "2.0"
        val screen = StartFlow.open(popUp, StartFlow.start().second[popUp.name])
        // The offer is withdrawn after the notice opened but before the check runs, so the check
        // itself must report no update.
        AppUpdateSource.availableVersion = null
        screen.click(R.id.check_button)
        waitFor { screen.message() == "You have the latest version." }
        assertFalse(screen.shown(R.id.install_button))
        screen.click(R.id.later_button)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }
}
