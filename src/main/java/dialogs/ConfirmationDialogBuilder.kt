/*
 * Wraps a MaterialAlertDialogBuilder with chained setters for a confirmation: choose the delete or
 * the discard message, set the two buttons, then show. Every setter changes the wrapped builder
 * and returns this wrapper, so the calls chain in any order before show.
 */
package dialogs

import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.server.auditor.ssh.client.R

/** A yes/no question: delete this, or discard the changes. */
class ConfirmationDialogBuilder(private val builder: MaterialAlertDialogBuilder) {

    fun withDeleteMessage(): ConfirmationDialogBuilder = apply {
        builder.setMessage(R.string.delete_key_confirmation)
    }

    fun withDiscardMessage(): ConfirmationDialogBuilder = apply {
        builder.setMessage(R.string.discard_changes_confirmation)
    }

    fun setPositiveButton(@StringRes text: Int, listener: (DialogInterface, Int) -> Unit) = apply {
        builder.setPositiveButton(text, listener)
    }

    fun setNegativeButton(@StringRes text: Int, listener: (DialogInterface, Int) -> Unit) = apply {
        builder.setNegativeButton(text, listener)
    }

    /**
     * Shows through the wrapped builder. Both message setters write the same message, so the last
     * one called wins.
     */
    fun show(): AlertDialog = builder.show()
}
