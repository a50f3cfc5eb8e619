/*
 * Test helpers shared by the navigation tests. Each one builds activities with Robolectric and
 * then drains the main looper, so that posted work and navigation have run before the test
 * asserts. start() launches the main window and collects every activity it queued.
 * fromDebugPanel() builds on start() to reach a debug-panel button's pop-up.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Taps the view [id] and lets what it starts run. */
fun Activity.click(id: Int) {
    requireViewById<View>(id).performClick()
    // Idling the main looper lets navigation, fragment transactions and posted callbacks that the
    // click set off run before the caller checks the screen.
    StartFlow.idle()
}

/** The app's start as a user meets it: the main window, what it opens at start, its debug panel's buttons. */
object StartFlow {
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the main window; the classes of the activities it opened (the PIN lock last), with their intents. */
    fun start(): Pair<SshNavigationDrawerActivity, Map<String, Intent>> {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        // generateSequence stops at the first null, so every queued launch is drained. associateBy
        // keeps the last intent when two share a class name.
        return main to generateSequence { shadowOf(main).nextStartedActivity }.associateBy { it.component!!.className }
    }

    /** The activity that [intent] starts, built and shown as Android would. */
    fun <A : Activity> open(type: Class<A>, intent: Intent?): A =
        Robolectric.buildActivity(type, intent!!).setup().get().also { idle() }

    /** Taps [button] on the main window's debug panel; the notice it opens. */
    fun fromDebugPanel(button: Int): NavigationPopUpWhenLargeActivity {
        val main = start().first
        main.openEntry(main.requireViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.nav_debug_panel))
        idle()
        main.requireViewById<View>(button).performClick()
        // The notice is read from the launch queue, and the main window's PIN screen intent was
        // already drained by start().
        return open(NavigationPopUpWhenLargeActivity::class.java, shadowOf(main).nextStartedActivity)
    }
}
