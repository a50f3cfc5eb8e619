/*
 * Creates a SearchView, installs it as the action view of a given menu item, and exposes setters
 * that pass listeners to either the view or the item. Text and icon coloring walks the view's
 * whole subtree through ViewUtils.
 */
package app.sync.identity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.server.auditor.ssh.client.R;

import java.util.Collection;

public class SearchViewWrapper {

    private final SearchView searchView;
    private final MenuItemImpl menuItem;

    public SearchViewWrapper(Context context, MenuItemImpl searchMenuItem) {
        searchView = new SearchView(context);

        this.menuItem = searchMenuItem;
        searchMenuItem.setActionView(searchView);

        searchView.setQueryHint("Search...");

        // Collapsing here makes the search field start closed even if the item was left expanded.
        if (searchMenuItem.isActionViewExpanded())
            searchMenuItem.collapseActionView();
    }

    /**
     * Every ImageView and TextView anywhere inside the search view gets the color, including the
     * editable query field, since EditText is a TextView.
     */
    private void applyTint(int color) {
        Collection<ImageView> explicitImageViews = ViewUtils.findChildViewsOfType(searchView, ImageView.class);
        for (ImageView view : explicitImageViews) {
            view.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        Collection<TextView> explicitTextViews = ViewUtils.findChildViewsOfType(searchView, TextView.class);
        for (TextView view : explicitTextViews) {
            view.setTextColor(color);
        }
    }

    public void applySearchTextColor() {
        applyTint(ContextCompat.getColor(searchView.getContext(), R.color.searchTextColor));
    }

    public void setActionExpandListener(MenuItem.OnActionExpandListener actionExpandListener) {
        menuItem.setOnActionExpandListener(actionExpandListener);
    }

    public void setQueryTextListener(SearchView.OnQueryTextListener queryTextListener) {
        searchView.setOnQueryTextListener(queryTextListener);
    }
}
