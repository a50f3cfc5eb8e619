/*
 * A platform progress bar that switches between spinning with no known end and a fixed fill.
 */
package com.server.auditor.ssh.client.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** A round progress that spins while the end is unknown and then fills to a given share. */
class ProgressWheel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyle) {

    /** Turns per second while spinning. */
    var spinSpeed: Float = 0.23f
        private set

    fun spin() {
        isIndeterminate = true
    }

    fun setSpinSpeed(speed: Float) {
        spinSpeed = speed
    }

    /** Stops spinning and fills [share] (0 to 1) of the wheel. */
    fun setProgress(share: Float) {
        isIndeterminate = false
        // The share is scaled to the bar's integer range and truncated: with max 100, a share of
        // 0.456 gives 45.
        progress = (share * max).toInt()
    }
}
