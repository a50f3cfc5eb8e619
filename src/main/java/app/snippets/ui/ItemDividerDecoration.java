/*
 * Draws the theme's list divider below each row of a vertical list.
 */
package app.snippets.ui;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/** A line between the rows of a vertical panel list. */
class ItemDividerDecoration extends DividerItemDecoration {

    ItemDividerDecoration(Context context) {
        super(context, VERTICAL);
    }
}
