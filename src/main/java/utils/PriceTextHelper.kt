/*
 * Sets a gradient shader on the view's own paint, sized to the current text.
 */
package utils

import android.graphics.LinearGradient
import android.graphics.Shader
import android.widget.TextView
import androidx.annotation.ColorInt

object PriceTextHelper {

    /** Paints the text of [textView] with a left-to-right gradient from [startColor] to [endColor]. */
    @JvmStatic
    fun setTextGradient(textView: TextView, @ColorInt startColor: Int, @ColorInt endColor: Int) {
        val width = textView.paint.measureText(textView.text.toString())
        // The gradient line runs from the top left to (text width, text size), and CLAMP holds the
        // end colours past it. A later text change keeps the old width.
        textView.paint.shader = LinearGradient(
            0f, 0f, width, textView.textSize, startColor, endColor, Shader.TileMode.CLAMP
        )
        textView.invalidate()
    }
}
