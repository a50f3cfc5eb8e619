package app.sharing;

import android.graphics.Point;

/** What a list's rows report to the screen that shows them: tap, long press (with where), check. */
public interface BaseListFragment {
    void onItemClick(int position, ConnectionItem item);

    boolean onItemLongClick(int position, Point point, ConnectionItem item);

    boolean onItemCheck(int position, ConnectionItem item);
}
