/*
 * attach looks up the bar and the FAB and shows them; without a bar, the menu is a detached
 * MenuBuilder, so menu calls still work. Menu and FAB clicks pass through isActive before reaching
 * their listeners. invalidate derives the FAB's visibility from the state provider and the mapper.
 * Calls that touch the FAB or the menu do nothing before attach.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.server.auditor.ssh.client.R;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * The main window's bottom bar as a list screen uses it: its menu, and its add button (FAB). The
 * bar is the activity's {@code bottom_toolbar}; without one the menu is kept off screen.
 */
public class ToolbarHelper {

    /**
     * Null when the activity has no bottom_toolbar; in that case menu is the detached builder.
     */
    private Toolbar toolbar;
    private FloatingActionButton fab;
    private Menu menu;
    private Toolbar.OnMenuItemClickListener menuItemClickListener;
    /**
     * By default the helper is always active, the FAB is shown, and the mapper passes its value
     * through unchanged.
     */
    private Supplier<Boolean> activeCheck = () -> true;
    private Supplier<Boolean> fabStateProvider = () -> false;
    private Function<Boolean, Boolean> fabVisibilityMapper = shouldShow -> shouldShow;

    public void attach(Activity activity) {
        toolbar = activity.findViewById(R.id.bottom_toolbar);
        fab = activity.findViewById(R.id.fab);
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            // The lambda reads the listener field at click time, so setOnMenuItemClickListener
            // works before or after attach. With no listener, or while inactive, the click is
            // reported as unhandled.
            toolbar.setOnMenuItemClickListener(item -> isActive() && menuItemClickListener != null
                    && menuItemClickListener.onMenuItemClick(item));
            menu = toolbar.getMenu();
        } else {
            menu = new MenuBuilder(activity);
        }
        if (fab != null) {
            fab.setVisibility(View.VISIBLE);
        }
    }

    private boolean isActive() {
        // A null from the check counts as inactive.
        return Boolean.TRUE.equals(activeCheck.get());
    }

    /** Replaces the bar's menu with a menu resource. */
    public void setMenu(int menuRes) {
        if (menu == null) return;
        menu.clear();
        // The cast is reached only when there is no bar, where attach made menu a MenuBuilder.
        Context context = toolbar != null ? toolbar.getContext() : ((MenuBuilder) menu).getContext();
        new SupportMenuInflater(context).inflate(menuRes, menu);
    }

    public Menu getMenu() {
        return menu;
    }

    public MenuItemImpl findMenuItem(int id) {
        return menu == null ? null : (MenuItemImpl) menu.findItem(id);
    }

    public void setFabIcon(int drawableRes) {
        if (fab != null) {
            fab.setImageResource(drawableRes);
        }
    }

    public void setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /** Only while this holds are menu clicks and FAB clicks passed on. */
    public void setActiveCheck(Supplier<Boolean> activeCheck) {
        this.activeCheck = activeCheck;
    }

    public void setOnFabClickListener(View.OnClickListener listener) {
        // The wrapper is set only if the FAB exists at this moment, so call this after attach; the
        // active check runs at each click.
        if (fab != null) {
            fab.setOnClickListener(view -> {
                if (isActive()) listener.onClick(view);
            });
        }
    }

    /** True from the provider hides the FAB. */
    public void setFabStateProvider(Supplier<Boolean> provider) {
        fabStateProvider = provider;
    }

    /** Given whether the FAB would show, says whether it is also shown otherwise. */
    public void setFabVisibilityMapper(Function<Boolean, Boolean> mapper) {
        fabVisibilityMapper = mapper;
    }

    /** Shows or hides the FAB for the current state. */
    public void invalidate() {
        if (fab == null) return;
        // A null from the provider counts as false, so the FAB should show.
        boolean shouldShow = !Boolean.TRUE.equals(fabStateProvider.get());
        // The mapper can only add visibility. Example: provider true makes shouldShow false, and
        // the FAB then shows only if the mapper returns true for false; with the default mapper it
        // hides.
        boolean visible = shouldShow || Boolean.TRUE.equals(fabVisibilityMapper.apply(shouldShow));
        fab.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows every menu item again, and the FAB as the state says. */
    public void reset() {
        if (menu != null) {
            // Only visibility is restored; the items stay as setMenu inflated them.
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(true);
            }
        }
        invalidate();
    }
}
