/*
 * Listens for window insets and sets a view's top and bottom padding from two chosen inset types.
 */
package insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Pads a view's top by the insets of [topInsetsType] and its bottom by those of
 * [bottomInsetsType], keeping its side padding; the insets go on to the children unconsumed.
 */
class ApplyInsetsListener(
    private val topInsetsType: Int,
    private val bottomInsetsType: Int
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Top and bottom padding are replaced rather than added to, so repeated passes do not
        // stack. For example, a top inset of 63 px always gives a top padding of 63.
        v.setPadding(
            v.paddingLeft,
            insets.getInsets(topInsetsType).top,
            v.paddingRight,
            insets.getInsets(bottomInsetsType).bottom
        )
        return insets
    }
}
