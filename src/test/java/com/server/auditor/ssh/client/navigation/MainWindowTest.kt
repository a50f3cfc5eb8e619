/*
 * Checks the main window's start: building it first launches the PIN screen with the unlock
 * action, and while it is up a ToastEvent posted on the default EventBus shows as a toast. A
 * recreated window starts no second lock.
 */
package com.server.auditor.ssh.client.navigation

import com.server.auditor.ssh.client.pincode.PinScreenActivity
import com.server.auditor.ssh.client.pincode.PinScreenViewModel
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainWindowTest {
    @Test
    fun appStartsBehindItsLockAndShowsPostedToasts() {
        val controller = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(PinScreenActivity::class.java.name, started.component!!.className)
        assertEquals(PinScreenViewModel.ACTION_UNLOCK, started.action)

        EventBus.getDefault().post(SshNavigationDrawerActivity.ToastEvent("Identity saved"))
        assertEquals("Identity saved", ShadowToast.getTextOfLatestToast())

        // recreate() builds a fresh instance of the window. The lock's intent was already taken
        // from the queue above, so null here means the new instance started nothing.
        controller.recreate()
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
