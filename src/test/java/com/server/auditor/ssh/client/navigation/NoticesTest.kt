package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.NavigationPopUpWhenLargeActivity.NoticeScreen
import com.server.auditor.ssh.client.sftp.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import update.AppUpdateSource

@RunWith(RobolectricTestRunner::class)
class NoticesTest {

    @After
    fun noUpdate() {
        AppUpdateSource.availableVersion = null
    }

    private fun open(notice: NoticeScreen): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), NavigationPopUpWhenLargeActivity::class.java)
            .putExtra(NavigationPopUpWhenLargeActivity.DESTINATION_EXTRA, NavigationPopUpWhenLargeActivity.NavigationDestination.Notice(notice))
        return Robolectric.buildActivity(NavigationPopUpWhenLargeActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun Activity.click(id: Int) {
        findViewById<Button>(id)!!.performClick()
        idle()
    }

    private fun Activity.shown(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE

    @Test
    fun theMultikeyPromotionShowsItsDetailsOnRequest() {
        val screen = open(NoticeScreen.MULTIKEY_PROMOTION)
        assertTrue(screen.shown(R.id.promotion))
        assertFalse(screen.shown(R.id.progress))
        assertFalse(screen.shown(R.id.details))
        screen.click(R.id.details_button)
        assertTrue(screen.shown(R.id.details))
        screen.click(R.id.close_button)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anOfferedUpdateIsDownloadedAndInstalled() {
        AppUpdateSource.availableVersion = "2.0"
        val screen = open(NoticeScreen.UPDATE_INFO)
        screen.click(R.id.check_button)
        waitFor { screen.shown(R.id.install_button) }
        assertEquals("The update is ready to install.", screen.findViewById<TextView>(R.id.message)!!.text.toString())
        screen.click(R.id.install_button)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun withoutAnUpdateTheNoticeStaysAndLaterCancels() {
        val screen = open(NoticeScreen.UPDATE_INFO)
        screen.click(R.id.check_button)
        Thread.sleep(200)
        idle()
        assertFalse(screen.shown(R.id.install_button))
        assertEquals("You have the latest version.", screen.findViewById<TextView>(R.id.message)!!.text.toString())
        screen.click(R.id.later_button)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }
}
