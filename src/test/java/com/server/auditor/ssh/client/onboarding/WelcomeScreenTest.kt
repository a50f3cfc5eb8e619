/*
 * Checks the welcome carousel that the main window's Sign in entry opens: four slides, the
 * button's label on each, when the page indicator appears, and how back behaves. Back steps
 * through the slides one at a time and closes the activity with result 12 only from the first
 * slide. Each test starts signed out by clearing preferences, because the Sign in entry is shown
 * only then. The local idle moves the main looper's clock by one second without sleeping, which is
 * enough for page changes that run on the main thread.
 */
package com.server.auditor.ssh.client.onboarding

import android.app.Activity
import android.os.Looper
import com.server.auditor.ssh.client.app.TermiusStorage
import org.junit.Before
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.server.auditor.ssh.client.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WelcomeScreenTest {

    @Before
    fun signedOut() {
        TermiusStorage.getInstance().preferences.edit().clear().commit()
    }

    /** The main window's "Sign in" entry opens the carousel. */
    private fun start(): ActivityController<OnboardingActivity> = OnboardingTestSupport.signInFromMainWindow()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun currentScreen(activity: Activity) =
        (activity as OnboardingActivity).supportFragmentManager
            .findFragmentById(R.id.onboarding_nav_host)!!.childFragmentManager.primaryNavigationFragment

    private fun pager(activity: Activity) = activity.findViewById<ViewPager2>(R.id.welcome_carousel_pager)!!
    private fun next(activity: Activity) = activity.findViewById<MaterialButton>(R.id.next_button)!!

    @Test
    fun welcomeCarouselPagesThroughItsFourSlides() {
        val activity = start().get()
        assertTrue(currentScreen(activity) is WelcomeScreen)
        // The adapter holds four slides and the pager opens on the first one, whose button reads
        // Get started and whose tab indicator is hidden.
        assertEquals(4, pager(activity).adapter!!.itemCount)
        assertEquals(0, pager(activity).currentItem)
        assertEquals("Get started", next(activity).text.toString())
        assertEquals(android.view.View.INVISIBLE, activity.findViewById<TabLayout>(R.id.tab_layout)!!.visibility)

        val labels = mutableListOf<String>()
        // Three taps move from slide 0 to slide 3, collecting the button label after each move.
        repeat(3) {
            next(activity).performClick()
            idle()
            labels += next(activity).text.toString()
        }
        assertEquals(3, pager(activity).currentItem)
        // Slides 1 and 2 read Next; the last one (set up your vault) shows the same label.
        assertEquals(listOf("Next", "Next", "Next"), labels)
        // Once the user has left the first slide, the page indicator is shown.
        assertEquals(android.view.View.VISIBLE, activity.findViewById<TabLayout>(R.id.tab_layout)!!.visibility)
    }

    @Test
    fun backPagesBackwardsThenFinishesWithResult12OnTheFirstSlide() {
        val activity = start().get()
        next(activity).performClick()
        idle()
        next(activity).performClick()
        idle()
        // Two Next taps from slide 0 leave the pager on slide 2.
        assertEquals(2, pager(activity).currentItem)

        // Back first pages the carousel backwards, 2 to 1 and then 1 to 0, with the activity still
        // open.
        activity.onBackPressed()
        idle()
        assertEquals(1, pager(activity).currentItem)
        activity.onBackPressed()
        idle()
        assertEquals(0, pager(activity).currentItem)
        assertTrue(!activity.isFinishing)

        activity.onBackPressed()
        idle()
        // Back on the first slide closes the activity with result code 12.
        assertTrue(activity.isFinishing)
        assertEquals(12, shadowOf(activity).resultCode)
    }
}
