package utils

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R

/** Builds the app's snackbars; the caller shows them. [duration] is a Snackbar length constant. */
object SnackbarHelper {

    @JvmStatic
    fun make(context: Context, view: View, text: CharSequence, duration: Int): Snackbar =
        Snackbar.make(view, text, duration)

    @JvmStatic
    fun make(context: Context, view: View, @StringRes text: Int, duration: Int): Snackbar =
        make(context, view, context.getString(text), duration)

    /** The same with the error colour behind the text. */
    @JvmStatic
    fun makeError(context: Context, view: View, text: CharSequence, duration: Int): Snackbar =
        Snackbar.make(view, text, duration).apply {
            setBackgroundTint(ContextCompat.getColor(context, R.color.error_text))
            setTextColor(Color.WHITE)
        }

    /** A success message from a string resource. */
    @JvmStatic
    fun makeSuccess(context: Context, view: View, @StringRes text: Int, duration: Int): Snackbar =
        make(context, view, context.getString(text), duration)

    /** An error message from a string resource. */
    @JvmStatic
    fun makeError(context: Context, view: View, @StringRes text: Int, duration: Int): Snackbar =
        makeError(context, view, context.getString(text), duration)
}
