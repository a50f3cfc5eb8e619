/*
 * Each list passes its own preference key, so lists keep separate orders, stored as SortOrder
 * names. getSortOrder reads the name back and defaults to by name. setupMenu checks the matching
 * item, and onSortItemSelected writes the new order and calls reload.
 */
package sorting;

import android.view.Menu;
import android.view.MenuItem;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;

/** The sort submenu of a list: shows the stored order checked, stores a new one and reloads. */
public class SortController {

    public static final SortOrder DEFAULT_SORT_ORDER = SortOrder.ByName;

    private final String preferenceKey;
    private final Runnable reload;

    public SortController(String preferenceKey, Runnable reload) {
        this.preferenceKey = preferenceKey;
        this.reload = reload;
    }

    public SortOrder getSortOrder() {
        // valueOf needs the stored text to be exactly a SortOrder name, as onSortItemSelected
        // writes it.
        return SortOrder.valueOf(TermiusStorage.getInstance().getPreferences()
                .getString(preferenceKey, DEFAULT_SORT_ORDER.name()));
    }

    public void setupMenu(Menu menu) {
        if (menu == null) return;
        // Any order other than by date checks the name item.
        MenuItem item = menu.findItem(getSortOrder() == SortOrder.ByDate
                ? R.id.sort_type_by_date : R.id.sort_type_by_name);
        if (item != null) {
            item.setChecked(true);
        }
    }

    /** Stores the order of a sort item and reloads the list; other ids are ignored. */
    public void onSortItemSelected(int itemId) {
        SortOrder order;
        if (itemId == R.id.sort_type_by_date) {
            order = SortOrder.ByDate;
        } else if (itemId == R.id.sort_type_by_name) {
            order = SortOrder.ByName;
        } else {
            return;
        }
        // apply updates the in-memory preferences at once and writes the file later, so reload
        // already reads the new order.
        TermiusStorage.getInstance().getPreferences().edit().putString(preferenceKey, order.name()).apply();
        reload.run();
    }
}
