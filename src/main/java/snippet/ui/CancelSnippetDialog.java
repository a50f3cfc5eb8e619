/*
 * Shows a two-button alert and reports the choice to the listener as an int: the negative button
 * gives 0, the positive button gives 1. Dismissing the dialog without pressing a button reports
 * nothing.
 */
package snippet.ui;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.server.auditor.ssh.client.R;

/** Asks what to do with a running snippet: leave it running (0) or cancel the run (1). */
class CancelSnippetDialog {

    interface Listener {
        void onAction(int action);
    }

    private final Context context;
    private final Listener listener;

    CancelSnippetDialog(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    void show() {
        // Each call builds a new dialog, so calling show twice shows two dialogs.
        new AlertDialog.Builder(context)
                .setMessage(R.string.snippet_cancel_message)
                .setNegativeButton(R.string.snippet_leave_running, (d, w) -> listener.onAction(0))
                .setPositiveButton(R.string.snippet_cancel_run, (d, w) -> listener.onAction(1))
                .show();
    }
}
