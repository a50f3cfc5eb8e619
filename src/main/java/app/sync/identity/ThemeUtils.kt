package app.sync.identity

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

object ThemeUtils {

    /** The colour the context's theme gives [attr]. */
    @JvmStatic
    @ColorInt
    fun getThemeColor(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }

    /** The same colour, under the name the SFTP browser calls it. */
    @JvmStatic
    @ColorInt
    fun resolveColorAttr(context: Context, @AttrRes attr: Int): Int = getThemeColor(context, attr)
}
