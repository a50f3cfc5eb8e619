package dialogs

import android.content.Context
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** A dialog with a spinner, for work the user waits for. */
class ProgressDialogBuilder(context: Context) {

    private val builder = MaterialAlertDialogBuilder(context).setView(ProgressBar(context).apply {
        isIndeterminate = true
        setPadding(0, 48, 0, 48)
    })

    fun setTitle(title: String) = apply { builder.setTitle(title) }

    fun setMessage(message: String) = apply { builder.setMessage(message) }

    fun setCancelable(cancelable: Boolean) = apply { builder.setCancelable(cancelable) }

    fun show(): AlertDialog = builder.show()
}
