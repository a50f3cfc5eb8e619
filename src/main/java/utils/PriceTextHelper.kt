package utils

import android.graphics.LinearGradient
import android.graphics.Shader
import android.widget.TextView

/** Paints a text view's text with a left-to-right gradient of two colours. */
object PriceTextHelper {
    @JvmStatic
    fun setTextGradient(textView: TextView, startColor: Int, endColor: Int) {
        val width = textView.paint.measureText(textView.text.toString())
        textView.paint.shader = LinearGradient(0f, 0f, width, textView.textSize, startColor, endColor, Shader.TileMode.CLAMP)
        textView.invalidate()
    }
}
