package com.server.auditor.ssh.client.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.server.auditor.ssh.client.R

/**
 * A horizontal progress bar from 0 to 1. A new progress value is reached by animation, and the
 * callback hears every value on the way, the target last.
 */
class ProgressIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var callback: ((Float) -> Unit)? = null
    private var shown = 0f
    private var animator: ValueAnimator? = null
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.progress_track)
    }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.progress_bar)
    }

    var progress: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            animator?.cancel()
            animator = ValueAnimator.ofFloat(shown, field).apply {
                duration = ANIMATION_MS
                addUpdateListener {
                    shown = it.animatedValue as Float
                    invalidate()
                    callback?.invoke(shown)
                }
                start()
            }
        }

    fun setCallback(callback: ((Float) -> Unit)?) {
        this.callback = callback
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), trackPaint)
        canvas.drawRect(0f, 0f, width * shown, height.toFloat(), barPaint)
    }

    companion object {
        private const val ANIMATION_MS = 600L
    }
}
