/*
 * Wraps any context in the AppCompat alert-dialog overlay, so views and dialogs built from it take
 * that styling.
 */
package theme;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

/** A context in the app's alert-dialog theme. */
public class ThemedDialogContext extends ContextThemeWrapper {

    public ThemedDialogContext(Context base) {
        super(base, androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dialog_Alert);
    }
}
