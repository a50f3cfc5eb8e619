/*
 * Stacks a spinner under an icon in a FrameLayout, both centered. Callers can toggle the spinner,
 * swap the icon and defer work until the view is laid out.
 */
package com.server.auditor.ssh.client.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.server.auditor.ssh.client.R

/** The connection flow's icon: what the step is about, with a spinner around it while connecting. */
class ConnectionFlowIconView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val icon = ImageView(context)
    /**
     * Starts GONE, so it takes no space until showProgress.
     */
    private val progress = ProgressBar(context).apply { visibility = GONE }

    init {
        // Added first, so the icon added next draws on top of it.
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(icon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun showProgress() {
        progress.visibility = VISIBLE
    }

    fun hideProgress() {
        progress.visibility = GONE
    }

    /** Runs [action] once the view is laid out (at once when it already is). */
    fun runWhenReady(action: () -> Unit) {
        // Otherwise post queues the action to run later on the UI thread; either way it runs
        // exactly once.
        if (isLaidOut) action() else post { action() }
    }

    /**
     * Resolves through the view's context, so that context's theme applies.
     */
    fun drawableIcon(@DrawableRes res: Int): Drawable? = ContextCompat.getDrawable(context, res)

    /** The icon of a host. */
    fun hostIcon(): Drawable? = drawableIcon(R.drawable.ic_container_host)

    fun setIcon(drawable: Drawable?) {
        icon.setImageDrawable(drawable)
    }

    /** The icon shown now. */
    fun getIcon(): Drawable? = icon.drawable

    /**
     * True only while VISIBLE; this class only ever sets VISIBLE or GONE.
     */
    fun isProgressShown(): Boolean = progress.visibility == VISIBLE
}
