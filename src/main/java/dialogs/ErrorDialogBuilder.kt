/*
 * Wraps a MaterialAlertDialogBuilder to build an error alert in steps: a message resource, one
 * positive button, then show. The setters change the wrapped builder and return this so they
 * chain.
 */
package dialogs

import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.server.auditor.ssh.client.R

/** Builds an error alert on [builder]; without a message it says that something went wrong. */
class ErrorDialogBuilder(private val builder: MaterialAlertDialogBuilder) {

    /**
     * The fallback applies only when this is called with null. If it is never called, the dialog
     * has no message at all.
     */
    fun setErrorMessage(@StringRes message: Int?): ErrorDialogBuilder {
        builder.setMessage(message ?: R.string.login_registration_unexpected_error)
        return this
    }

    fun setPositiveButton(@StringRes text: Int, listener: (DialogInterface, Int) -> Unit): ErrorDialogBuilder {
        builder.setPositiveButton(text, listener)
        return this
    }

    /**
     * Shows through the wrapped builder, which keeps whatever message and button were last set.
     */
    fun show(): AlertDialog = builder.show()
}
