/*
 * addLink changes the given builder in place and returns it, so calls can chain.
 */
package utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan

/** Makes a part of a text a link. */
object LinkHelper {

    /** Spans [linkText] where the text has it, else adds it at the end. */
    @JvmStatic
    fun addLink(text: SpannableStringBuilder, linkText: String, span: ClickableSpan): SpannableStringBuilder {
        // Only the first occurrence is spanned.
        var start = text.indexOf(linkText)
        if (start < 0) {
            text.append(' ')
            // The start is taken after the space. Example: "Hello" plus "terms" becomes "Hello
            // terms", and the span covers 6 to 11.
            start = text.length
            text.append(linkText)
        }
        text.setSpan(span, start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }
}
