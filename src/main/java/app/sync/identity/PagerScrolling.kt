/*
 * Drives a ViewPager2 fake drag from a ValueAnimator, so a page change takes the chosen duration.
 * It finishes with endFakeDrag, which lets the pager settle on a page.
 */
package app.sync.identity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.viewpager2.widget.ViewPager2

/**
 * Scrolls [pager] to [item] over [duration] milliseconds by a fake drag, so the page change is slower
 * than ViewPager2's own smooth scroll.
 */
fun smoothScrollTo(pager: ViewPager2, item: Int, duration: Long) {
    val pages = item - pager.currentItem
    if (pages == 0) return
    // The distance is negative when going back. Width is 0 before layout, and then the pager's own
    // smooth scroll is used instead.
    val distance = pages * pager.width
    if (distance == 0) {
        pager.setCurrentItem(item, true)
        return
    }
    var dragged = 0
    ValueAnimator.ofInt(0, distance).apply {
        this.duration = duration
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener {
            val value = it.animatedValue as Int
            // Only the step since the last frame is dragged, and negative pixels move forward.
            // From page 1 to page 3 at width 1080, the drags add up to -2160.
            pager.fakeDragBy(-(value - dragged).toFloat())
            dragged = value
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                pager.beginFakeDrag()
            }

            override fun onAnimationEnd(animation: Animator) {
                pager.endFakeDrag()
            }
        })
        start()
    }
}
