/*
 * Builds an AlertDialog holding a centred ProgressBar plus an optional title and message. The
 * setters chain on one MaterialAlertDialogBuilder made up front, and create or show turns it into
 * the dialog.
 */
package dialogs

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Builds the modal "processing" dialog: a spinner and a message, not cancellable by the user. */
class ProcessingDialogBuilder(private val context: Context) {

    /**
     * The builder starts not cancelable, so back presses and outside taps don't dismiss it.
     * setCancelable can still change that before create.
     */
    private val builder = MaterialAlertDialogBuilder(context).setCancelable(false)

    fun setMessage(@StringRes message: Int): ProcessingDialogBuilder {
        builder.setMessage(message)
        return this
    }

    fun setTitle(title: String) = apply { builder.setTitle(title) }

    fun setMessage(message: String) = apply { builder.setMessage(message) }

    fun setCancelable(cancelable: Boolean) = apply { builder.setCancelable(cancelable) }

    fun show(): AlertDialog = create().also { it.show() }

    fun create(): AlertDialog {
        // A fresh spinner layout is built on every create. This way one builder can make more than
        // one dialog without reusing a view that already has a parent.
        val spinner = LinearLayout(context).apply {
            gravity = Gravity.CENTER
            addView(ProgressBar(context))
        }
        return builder.setView(spinner).create()
    }
}
