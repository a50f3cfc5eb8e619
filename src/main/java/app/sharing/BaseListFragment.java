/*
 * Each callback gets the row's position and ConnectionItem, and a long tap also gets the touch
 * point. Only onEmptyAction may be left unimplemented.
 */
package app.sharing;

import android.graphics.Point;

/** What a list screen hears from its rows: a click, a touch at a point, and a long press. */
public interface BaseListFragment {

    void onItemClicked(int position, ConnectionItem item);

    boolean onItemLongTap(int position, Point point, ConnectionItem item);

    boolean onItemTapped(int position, ConnectionItem item);

    /** The action of the empty list's button; none by default. */
    default void onEmptyAction() {
    }
}
