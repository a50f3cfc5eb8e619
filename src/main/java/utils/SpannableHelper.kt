/*
 * applySpan changes the builder in place and returns it, so calls can chain.
 */
package utils

import android.text.Spannable
import android.text.SpannableStringBuilder

object SpannableHelper {

    /** Sets each of [spans] on the first occurrence of [text] in [builder]; returns [builder]. */
    @JvmStatic
    fun applySpan(builder: SpannableStringBuilder, text: String, vararg spans: Any): SpannableStringBuilder {
        // Example: in "Pay 5 now", 5 starts at 4, so every span covers 4 to 5; text that is not
        // found leaves the builder unchanged.
        val start = builder.indexOf(text)
        if (start >= 0) {
            spans.forEach { builder.setSpan(it, start, start + text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }
        return builder
    }
}
