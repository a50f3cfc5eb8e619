/*
 * An AlertDialog.Builder subclass that adds nothing. Callers set the title, message and buttons
 * through the inherited builder methods.
 */
package errors;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The dialog that shows an error the SFTP session reported. */
public class ErrorMessageDialog extends AlertDialog.Builder {

    public ErrorMessageDialog(Context context) {
        super(context);
    }
}
