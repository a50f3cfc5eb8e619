package snackbar

import android.app.Activity
import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Snackbars of the app's screens. */
object SnackbarHelper {
    @JvmStatic
    fun make(activity: Activity, view: View, message: String, duration: Int): Snackbar = Snackbar.make(view, message, duration)
}
