/*
 * Tracks the one support action mode a list screen runs, so a second start opens no second mode.
 * The field is set by start and by onCreate from the mode's callback, and cleared only by
 * onDestroy, so the callback must forward onCreateActionMode and onDestroyActionMode here.
 */
package actionmode;

import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

/** Keeps the list's selection action mode: started from the activity, known while it lasts. */
public class ActionModeHelper {

    private ActionMode actionMode;

    public boolean isActive() {
        return actionMode != null;
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    public void start(AppCompatActivity activity, ActionMode.Callback callback) {
        if (actionMode == null) {
            actionMode = activity.startSupportActionMode(callback);
        }
    }

    /** Ends the action mode, if one is running. */
    public void finish() {
        if (actionMode != null) {
            // The field stays set until the callback's onDestroy runs, so isActive stays true
            // until then.
            actionMode.finish();
        }
    }

    /** Called from the callback's onCreateActionMode: inflates the mode's menu (0 for none). */
    public void onCreate(ActionMode mode, Menu menu, int menuRes) {
        actionMode = mode;
        if (menuRes != 0 && menu != null) {
            mode.getMenuInflater().inflate(menuRes, menu);
        }
    }

    /** Called from the callback's onDestroyActionMode. */
    public void onDestroy() {
        actionMode = null;
    }
}
