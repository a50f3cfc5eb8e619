package utils

import android.text.SpannableStringBuilder
import android.text.Spanned

/** Applies spans to the first occurrence of a piece of text inside a builder. */
object SpannableHelper {
    @JvmStatic
    fun applySpan(builder: SpannableStringBuilder, text: String, vararg spans: Any): SpannableStringBuilder {
        val start = builder.indexOf(text)
        if (start >= 0) {
            spans.forEach { builder.setSpan(it, start, start + text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }
        return builder
    }
}
