/*
 * Builds the file panes' AlertDialogs: removal and deletion confirmations, a bare OK/Cancel frame
 * around a custom view, a storage-class prompt and a text-input prompt. Every method starts a
 * fresh AppCompat builder. All of them except createDialog show the dialog at once, keep no
 * reference to it and reach the caller only through the listener it passes. In each dialog, a
 * button given a null listener just dismisses it.
 */
package dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.amazonaws.services.s3.model.StorageClass;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

import files.SftpEntry;

/** The file panes' confirmation and input dialogs. */
public class DialogFactory {

    /** What a confirmation confirms; it names the positive button. */
    public enum Action {
        remove
    }

    /** Asks to go on with a removal the session could not do plainly (a folder with contents). */
    public void showRemoveConfirm(Activity activity, View.OnClickListener listener, String message, String header,
                                  Action action) {
        // A positive click reaches the View listener with a null View, so that listener must not
        // read its argument. Cancel has no listener, so it only dismisses and the caller is not
        // told.
        new AlertDialog.Builder(activity)
                .setTitle(header)
                .setMessage(message)
                .setPositiveButton(R.string.sftp_remove, (dialog, which) -> listener.onClick(null))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Asks before deleting {@code count} selected entries. */
    public void showDeleteConfirm(Context context, DialogInterface.OnClickListener listener, int count) {
        // count is passed twice: once to choose the plural form and once as its format argument.
        // For example, 3 picks the wording for 3 and fills in "3".
        new AlertDialog.Builder(context)
                .setMessage(context.getResources().getQuantityString(R.plurals.sftp_delete_confirm, count, count))
                .setPositiveButton(R.string.sftp_remove, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** A dialog around {@code view} with OK and Cancel; the caller sets what OK does once shown. */
    public AlertDialog createDialog(Activity activity, View view) {
        // Both buttons get null listeners, so either one dismisses by default. The dialog is
        // returned unshown from create(), and its buttons exist only once it is shown.
        return new AlertDialog.Builder(activity)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Shows an S3 object's storage class; OK answers BUTTON_POSITIVE. */
    public void showChangeStorageClass(Fragment fragment, DialogInterface.OnClickListener listener, Object extra,
                                       SftpEntry entry, StorageClass storageClass) {
        // The same listener serves both buttons, so it must tell them apart by which: Cancel
        // arrives as BUTTON_NEGATIVE. The message is the StorageClass value's toString.
        new AlertDialog.Builder(fragment.requireContext())
                .setTitle(entry.getName())
                .setMessage(storageClass.toString())
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }

    /** An input dialog titled {@code titleRes} around the given layout. */
    public void showEditTextDialog(Fragment fragment, int titleRes, DialogInterface.OnClickListener listener,
                                   TextInputLayout inputLayout, TextInputEditText editText, View layout) {
        // As in the storage-class prompt, one listener handles both OK and Cancel and tells them
        // apart by which. Reading what was typed is left to that listener.
        new AlertDialog.Builder(fragment.requireContext())
                .setTitle(titleRes)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }
}
