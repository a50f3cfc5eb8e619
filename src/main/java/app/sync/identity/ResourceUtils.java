/*
 * Static helpers for theme colours and menu icons; ThemeUtils passes its colour lookups on to
 * these.
 */
package app.sync.identity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MenuItem;

import androidx.core.graphics.drawable.DrawableCompat;

/** Colours from the theme, and the look of a disabled menu item. */
public final class ResourceUtils {

    /**
     * 0x61 is 97 of 255, about 38% opacity.
     */
    private static final int DISABLED_ALPHA = 0x61;

    private ResourceUtils() {
    }

    /** The colour the context's theme gives {@code attr} (0 when the theme has none). */
    public static int resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed to their final value; a missing attribute
        // gives 0.
        return context.getTheme().resolveAttribute(attr, value, true) ? value.data : 0;
    }

    /** Dims the item's icon as disabled items look. */
    public static void tintDisabled(Context context, MenuItem item) {
        Drawable icon = item.getIcon();
        if (icon != null) {
            // mutate gives this icon its own state, so other users of the same drawable resource
            // stay undimmed. A null icon is left alone.
            Drawable wrapped = DrawableCompat.wrap(icon.mutate());
            wrapped.setAlpha(DISABLED_ALPHA);
            item.setIcon(wrapped);
        }
    }
}
