/*
 * Shows the snippet list of a terminal panel tab, built on the list, adapter and loader of
 * BaseListFragment. Tapping a package row stores its id in packageId, shows that package and loads
 * its snippets. Tapping a snippet row forwards it to the SnippetSelectListener, and neither kind
 * of tap does anything while no listener is set. The floating action button opens
 * SnippetPackagesActivity to create a snippet for the current packageId, and a SnippetSavedEvent
 * delivered to this fragment restarts the loader. Long-press and selection callbacks all return
 * false.
 */
package app.snippets.ui;

import shared.BaseListFragment;
import shared.SnippetSavedEvent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.loader.content.Loader;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.PackageItem;
import com.server.auditor.ssh.client.navigation.SnippetPackagesActivity;

import analytics.Analytics;
import org.greenrobot.eventbus.Subscribe;
import app.sharing.ConnectionItem;
import panel.SelectableTab;
import panel.SnippetSelectListener;

public class SnippetListFragment extends BaseListFragment implements SelectableTab {

    SnippetSelectListener listener;
    private View rootView;
    /**
     * Registered in onCreateView, so openCreateSnippet only works after the view has been created.
     */
    private ActivityResultLauncher activityResultLauncher;

    private void onFabClicked(View view) {
        openCreateSnippet();
    }

    private void onActivityResult(ActivityResult activityResult) {}

    /**
     * The intent carries the create action, a flag marking the panel terminal as the caller, and
     * the current packageId.
     */
    private void openCreateSnippet() {
        Analytics.getInstance().trackCreateSnippetFromPanel();
        Intent intent = new Intent(requireContext(), SnippetPackagesActivity.class);
        intent.setAction("actionCreateSnippet");
        intent.putExtra("bundle_is_panel_terminal_key", true);
        intent.putExtra("bundle_package_id_key", packageId);
        activityResultLauncher.launch(intent);
    }

    /**
     * The tab-opened event is tracked on every call, even when no reload follows. The reload runs
     * only if the previous load has finished.
     */
    @Override
    public void onReloadRequested() {
        Analytics.getInstance().trackSnippetsTabOpened();
        if (isLoaded()) {
            setLoaded(false);
            startLoader();
        }
    }

    @Override
    public boolean isItemSelectable(int position) {
        return false;
    }

    public void setListener(SnippetSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getTitle() {
        return R.string.snippets_title;
    }

    /**
     * A row with no snippet item is treated as a package; a row that is neither is ignored.
     */
    @Override
    public void onItemClick(int position, ConnectionItem item) {
        if (listener != null) {
            if (getSnippetItem(position) == null) {
                PackageItem pack = getPackageItem(position);
                if (pack != null) {
                    packageId = pack.getId();
                    showPackage(pack.getId());
                    // packageId is set before loading, so a snippet created from the button
                    // afterwards targets this package.
                    loadSnippets(pack.getId(), false);
                }
            } else {
                listener.onSnippetSelected(getSnippetItem(position));
            }
        }
    }

    @Override
    protected void onSetupAdapter() {
        super.onSetupAdapter();
    }

    /**
     * Turns off the base class's empty-state handling for this list.
     */
    @Override
    protected boolean isEmptyStateEnabled() {
        return false;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new SnippetListLoader(getActivity());
    }

    /**
     * Returning false leaves long presses unconsumed.
     */
    @Override
    public boolean onItemLongClick(int position, android.graphics.Point clickLocation, ConnectionItem item) {
        return false;
    }

    @Override
    public boolean onItemSelect(int position, ConnectionItem item) {
        return false;
    }

    /**
     * Dimensions are truncated to whole pixels, and the same horizontal padding is applied left
     * and right and the same top padding top and bottom.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        int textPadding = (int) getResources().getDimension(R.dimen.recycler_padding_right_left);
        int topPadding = (int) getResources().getDimension(R.dimen.recycler_padding_top);
        recyclerView.setPadding(textPadding, topPadding, textPadding, topPadding);
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), activityResult -> onActivityResult(activityResult));
        return rootView;
    }

    @Subscribe
    public void onSnippetCreated(SnippetSavedEvent snippetSavedEvent) {
        // A snippet saved from the history tab reaches here through the EventBus and refreshes
        // this list.
        startLoader();
    }

    @Override
    public void clearSelection() {

    }

    /**
     * The button and bottom bar are looked up in the hosting activity, which must contain both
     * views. Hiding the sort item means snippets offer no sort choice.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity fragmentActivity = requireActivity();
        FloatingActionButton fab = fragmentActivity.findViewById(R.id.material_fab);
        fab.setOnClickListener(this::onFabClicked);

        BottomAppBar appBar = fragmentActivity.findViewById(R.id.bottom_app_bar);
        Menu menu = appBar.getMenu();
        MenuItem item = menu.findItem(R.id.sort_type);
        item.setVisible(false);
    }

    protected static class SnippetListLoader extends BaseListFragment.BaseListLoader {
        SnippetListLoader(Context context) {
            super(context);
        }

        /**
         * The base implementation is still called, but its result is ignored and the cache is
         * never used for snippets.
         */
        @Override
        protected boolean shouldUseCache() {
            super.shouldUseCache();
            return false;
        }

    }
}
