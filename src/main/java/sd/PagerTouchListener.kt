/*
 * Remembers where a touch went down and, when it comes up far enough to the left, calls onBack.
 */
package sd

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Watches the touches on a pager for a swipe towards the next page and reports it through [onBack];
 * the touches still go on to the pager.
 */
open class PagerTouchListener(context: Context) : View.OnTouchListener {

    /**
     * The platform's minimum travel for a scroll, in pixels for this device; shorter moves count
     * as taps.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f

    /** A swipe towards the next page ended. */
    open fun onBack() {}

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                // Only leftward moves longer than the slop count. A touch down at 300 and up at
                // 250 with a slop of 24 gives a dx of -50 and calls onBack; rightward moves never
                // do.
                if (dx < 0 && abs(dx) > touchSlop) {
                    onBack()
                }
            }
        }
        // Returning false leaves the event unconsumed, so the pager still scrolls.
        return false
    }
}
