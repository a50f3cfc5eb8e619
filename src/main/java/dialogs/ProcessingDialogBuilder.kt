package dialogs

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.CircularProgressIndicator

/** Builds a modal dialog with a spinner and a message, for work the user has to wait for. */
class ProcessingDialogBuilder(private val context: Context) {

    @StringRes
    private var message: Int = 0

    fun setMessage(@StringRes message: Int): ProcessingDialogBuilder {
        this.message = message
        return this
    }

    fun create(): AlertDialog = MaterialAlertDialogBuilder(context)
        .setMessage(message)
        .setView(CircularProgressIndicator(context).apply { isIndeterminate = true })
        .setCancelable(false)
        .create()
}
