/*
 * Shared steps for tests that go through onboarding the way the app does: start the main window,
 * take the intent it launched, and build the onboarding activity from that intent. After that the
 * helpers tap, type and read the screen like a user. Every action ends with idle, which alternates
 * advancing the main looper's clock with sleeping the real thread, so work on background threads
 * can post back before the next assertion. currentScreen reads the destination shown in the
 * onboarding nav host, and snackbarText searches the window's views for a snackbar.
 */
package com.server.auditor.ssh.client.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Starts and drives the onboarding activity the way the app does. */
object OnboardingTestSupport {

    /** Runs the main looper, giving work on background threads (the stand-ins' calls) time to post back. */
    fun idle() {
        // Simulated time stays under a snackbar's life (2.75 s) so the tests can still read it.
        repeat(20) {
            // 20 rounds of 50 ms move the simulated clock 1 s and give real threads about 1 s as
            // well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    /** Starts the activity from the main window through [launch] (the code's own start call). */
    fun startFrom(launch: (SshNavigationDrawerActivity) -> Unit): ActivityController<OnboardingActivity> {
        // setup runs the whole lifecycle from create to resume, so the navigation menu exists
        // before launch uses it.
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        launch(main)
        // nextStartedActivity returns the intent the main window started and removes it from the
        // queue, so each started activity can be taken only once.
        val intent: Intent = shadowOf(main).nextStartedActivity
        // getActivityInfo throws when the component is not declared, so an undeclared onboarding
        // activity fails here and not later on; its return value is unused.
        main.packageManager.getActivityInfo(intent.component!!, 0) // declared, or Android can't start it
        val controller = Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup()
        idle()
        return controller
    }

    /** Taps the main window's "Sign in", there while signed out instead of "Log out": the welcome carousel. */
    fun signInFromMainWindow(): ActivityController<OnboardingActivity> = startFrom {
        val menu = it.requireViewById<NavigationView>(R.id.navigation_view).menu
        // Checking both entries makes a test that accidentally starts signed in fail at once.
        assertTrue(menu.findItem(R.id.sign_in).isVisible)
        assertFalse(menu.findItem(R.id.logout).isVisible)
        it.openEntry(menu.findItem(R.id.sign_in))
    }

    /** From the main window through the carousel and the chooser's "I already have an account" to the sign-in e-mail step, which checks [email]. */
    fun signInStep(email: String): ActivityController<OnboardingActivity> = signInFromMainWindow().also {
        // Four Next taps go through the carousel's four slides to the chooser, whose Sign in
        // button opens the e-mail step.
        repeat(4) { _ -> click(it.get(), R.id.next_button) }
        click(it.get(), R.id.sign_in_button)
        it.get().findViewById<EditText>(R.id.email_edit_text)!!.setText(email)
        idle()
        // Only Continue is tapped here; what the check does with the address is left for the
        // caller to assert.
        click(it.get(), R.id.continue_button)
    }

    /**
     * The nav host's primaryNavigationFragment is the destination currently shown, or null when
     * none is.
     */
    fun currentScreen(activity: Activity): Fragment? =
        (activity as OnboardingActivity).supportFragmentManager
            .findFragmentById(R.id.onboarding_nav_host)!!.childFragmentManager.primaryNavigationFragment

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        idle()
    }

    /** The text of the snackbar shown in the activity, if any. */
    fun snackbarText(activity: Activity): String? {
        // Depth-first search from the decor view that returns the first SnackbarLayout found, or
        // null when no snackbar is attached.
        fun find(view: View): Snackbar.SnackbarLayout? = when (view) {
            is Snackbar.SnackbarLayout -> view
            is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        val layout = find(activity.window.decorView) ?: return null
        // The message lives in the material library's snackbar_text view inside the layout.
        return layout.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
    }
}
