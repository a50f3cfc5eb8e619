package utils

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/** Builds the app's snackbars; the caller shows them. */
object SnackbarHelper {
    @JvmStatic
    fun make(context: Context, view: View, message: String, duration: Int): Snackbar =
        Snackbar.make(view, message, duration)

    @JvmStatic
    fun make(context: Context, view: View, @StringRes message: Int, duration: Int): Snackbar =
        make(context, view, context.getString(message), duration)
}
