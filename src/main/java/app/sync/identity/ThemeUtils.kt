/*
 * Kotlin entry points to ResourceUtils.resolveColor, marked JvmStatic for Java callers. Both
 * methods give the same value, which is 0 when the theme lacks the attribute.
 */
package app.sync.identity

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

object ThemeUtils {

    /** The colour the context's theme gives [attr]. */
    @JvmStatic
    @ColorInt
    fun getThemeColor(context: Context, @AttrRes attr: Int): Int = ResourceUtils.resolveColor(context, attr)

    /** The same colour, under the name the SFTP browser calls it. */
    @JvmStatic
    @ColorInt
    fun resolveColorAttr(context: Context, @AttrRes attr: Int): Int = getThemeColor(context, attr)
}
