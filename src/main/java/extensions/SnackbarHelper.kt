package extensions

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R

/** Snackbars that tell of a success or a failure. */
object SnackbarHelper {

    @JvmStatic
    fun makeSuccess(context: Context, view: View, @StringRes text: Int, duration: Int): Snackbar =
        Snackbar.make(view, text, duration)

    @JvmStatic
    fun makeError(context: Context, view: View, @StringRes text: Int, duration: Int): Snackbar =
        Snackbar.make(view, text, duration).setTextColor(ContextCompat.getColor(context, R.color.error_text))
}
