/*
 * A DialogFragment that shows an indeterminate ProgressBar, titled with the "Uri" argument when
 * there is one. It also holds a connection stage that callers set and read. Callers use
 * show(FragmentManager) rather than the inherited show methods so they get its guards.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A waiting dialog (loading a folder, connecting). Showing it while it is shown does nothing.
 * Arguments: "Cancelable", "Uri" (the host being connected), "ConnectionId".
 */
public class ProgressDialog extends DialogFragment {

    /** How far a connection has come. */
    public enum Stage {
        Connecting, Authenticating, Connected
    }

    private static final String TAG = "ProgressDialog";

    /**
     * This is only a stored value: nothing in this class reads it to change the dialog. It is not
     * saved in the arguments, so a recreated fragment starts again at Connecting.
     */
    private Stage stage = Stage.Connecting;

    public void show(FragmentManager fragmentManager) {
        // It skips when the fragment is already added, and when the manager has saved its state,
        // because showNow commits at once and would throw IllegalStateException then.
        if (isAdded() || fragmentManager.isStateSaved()) {
            return;
        }
        showNow(fragmentManager, TAG);
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public Stage getStage() {
        return stage;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments and a missing key both give false, so the dialog is not cancelable
        // unless the argument asks for it.
        setCancelable(args != null && args.getBoolean("Cancelable"));
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setView(new ProgressBar(requireContext()));
        if (args != null && args.getString("Uri") != null) {
            builder.setTitle(args.getString("Uri"));
        }
        return builder.create();
    }
}
