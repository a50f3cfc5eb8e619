/*
 * Shows the command history of the active terminal session as a list and lets the user pick
 * commands to save as snippets. A loader reads the commands field through CommandsSource. A
 * SessionSwitchedEvent replaces that field and forces a reload, and onLoadFinished hands the
 * result to the adapter. A plain tap forwards the item to the SnippetSelectListener, except while
 * an action mode is open, when taps toggle selection instead. A long press or the options menu
 * item opens the action mode, and its save action posts each selected command as a new snippet and
 * publishes a SnippetSavedEvent.
 */
package app.snippets.ui;

import shared.SnippetSavedEvent;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.StandaloneActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.SnippetItem;

import core.App;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import panel.ItemClickListener;
import panel.ItemLongClickListener;
import panel.SelectableTab;
import panel.SnippetSelectListener;
import sessions.SessionSwitchedEvent;
import views.EmptyViewHelper;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class CommandHistoryFragment extends Fragment implements ActionMode.Callback, SelectableTab, LoaderManager.LoaderCallbacks {

    /**
     * Key under which restartLoader keeps this fragment's single loader.
     */
    private static final int LOADER_ID = 2;

    private final EmptyViewHelper emptyViewHelper = new EmptyViewHelper();
    /**
     * Set in onCreateActionMode and cleared in onDestroyActionMode; decides whether a tap toggles
     * selection or picks the command.
     */
    private boolean actionModeActive = false;
    private CommandsAdapter adapter;
    private ActionMode actionMode;
    /**
     * Starts true so the empty hint stays hidden until the first load has finished.
     */
    private boolean loading = true;
    /**
     * The list the loader reads through CommandsSource; replaced when the session switches.
     */
    private List commands;
    private boolean loaded = false;
    private SnippetSelectListener listener;
    /**
     * True from the moment startActionMode opens a new mode until the next selection change, so
     * that change cannot finish the mode just opened even when it leaves zero rows selected.
     */
    private boolean selectionStarted;

    // Stretches the action mode bar to the toolbar's width, anchored to the top right.
    private void fixContextViewWidth(ActionMode mode)
            throws IllegalAccessException, NoSuchFieldException {
        // The mode must be a StandaloneActionMode, or a ClassCastException is thrown;
        // onCreateActionMode catches and logs any exception from here.
        StandaloneActionMode standaloneMode = (StandaloneActionMode) mode;
        // The bar view is a private field, so it is reached by reflection; NoSuchFieldException is
        // thrown if the class has no such field.
        Field f = StandaloneActionMode.class.getDeclaredField("mContextView");
        f.setAccessible(true);
        View mContextView = (View) f.get(standaloneMode);
        // The cast assumes the bar's parent is a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContextView.getLayoutParams();
        // Copies the toolbar's current width in pixels; the cast assumes the view with this id is
        // a Toolbar.
        params.width = ((Toolbar) getActivity().findViewById(R.id.toolbar)).getWidth();
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        mContextView.setLayoutParams(params);
    }

    private ItemClickListener createItemSelectListener() {
        return CommandHistoryFragment.this::onItemSelected;
    }

    private ItemLongClickListener createItemLongClickListener() {
        return this::onItemLongSelected;
    }

    /**
     * restartLoader drops any loader already under LOADER_ID and builds a new one through
     * onCreateLoader.
     */
    private Loader startLoader() {
        return getLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    /**
     * Finishing the mode when the last row is deselected triggers onDestroyActionMode, which
     * clears the selection. Otherwise invalidate reruns onPrepareActionMode so the title shows the
     * new count.
     */
    private void onItemSelected(final int position) {
        if (actionModeActive) {
            selectionStarted = false;
            adapter.toggleSelection(position);
            adapter.notifyItemChanged(position);
            if (adapter.getSelectedCount() == 0) {
                actionMode.finish();
                adapter.notifyDataSetChanged();
            } else {
                actionMode.invalidate();
            }
        } else {
            // Outside selection mode the tap is ignored unless a listener has been set.
            SnippetItem item = adapter.getItem(position);
            if (listener != null) {
                listener.onSnippetSelected(item);
            }
        }
    }

    /**
     * Returns true so the long press is consumed. Example: with the mode open and one row
     * selected, a long press on that row toggles it off, the count drops to 0 and selectionStarted
     * is false, so the mode finishes.
     */
    private boolean onItemLongSelected(int position) {
        adapter.toggleSelection(position);
        adapter.notifyItemChanged(position);
        // Does nothing if a mode is already open; otherwise it sets selectionStarted to true for
        // the check below.
        startActionMode();
        if (adapter.getSelectedCount() == 0 && !selectionStarted) {
            actionMode.finish();
            adapter.notifyDataSetChanged();
        } else {
            actionMode.invalidate();
            selectionStarted = false;
        }
        return true;
    }

    /**
     * The posted SnippetSavedEvent makes SnippetListFragment restart its loader, so the new
     * snippet shows up in the snippets tab.
     */
    private void saveSnippetFromHistory(SnippetItem item) {
        App.getInstance().getSnippetApiAdapter().postItem(new SnippetDBModel(item.getTitle(), item.getScript()));
        EventBus.getDefault().post(new SnippetSavedEvent(item));
    }

    /**
     * Ignored while a load is still pending (loaded false). The flag is cleared again before
     * restarting, so a second request before completion does nothing.
     */
    @Override
    public void onReloadRequested() {
        if (isLoaded()) {
            setLoaded(false);
            startLoader();
        }
    }

    /**
     * onCreateView skips the empty view entirely when this returns 0.
     */
    public int getEmptyLayoutId() {
        return R.layout.command_history_empty_layout;
    }

    protected void startActionMode() {
        if (!actionModeActive) {
            selectionStarted = true;
            // startSupportActionMode calls back into onCreateActionMode, which sets
            // actionModeActive.
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(CommandHistoryFragment.this);
            adapter.enableSelectionMode();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isItemSelectable(int position) {
        return false;
    }

    /**
     * The adapter is created only here, so the methods that use it depend on onCreateView having
     * run; only clearSelection checks for null.
     */
    protected void setupRecyclerView(View rootView) {
        adapter = new CommandsAdapter(createItemSelectListener(), createItemLongClickListener());
        RecyclerView recyclerView = rootView.findViewById(R.id.listView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ItemDividerDecoration(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * loading is cleared before showCommands so that an empty result can show the empty hint.
     */
    public void handleLoadedCommands(Loader loader, List data) {
        loading = false;
        setLoaded(true);
        showCommands(data);
    }

    @Override
    public int getTitle() {
        return R.string.history_title;
    }

    public void setCommands(List commands) {
        this.commands = commands;
    }

    public void setLoaded(boolean isLoaded) {
        loaded = isLoaded;
    }

    public void setListener(SnippetSelectListener listener) {
        this.listener = listener;
    }

    /**
     * data must be non-null, since isEmpty is called on it. The hint shows only for an empty list
     * once no load is pending, so before the first load finishes an empty list leaves it hidden.
     */
    protected void showCommands(List data) {
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
        emptyViewHelper.setEmptyVisible(data.isEmpty() && !loading, null);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        showCommands(new ArrayList());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleLoadedCommands(loader, (List) data);
    }

    /**
     * Does nothing before the view exists. Otherwise it acts only when a mode is open or rows are
     * still selected.
     */
    @Override
    public void clearSelection() {
        if (adapter == null) {
            return;
        }
        if (actionModeActive || adapter.getSelectedCount() > 0) {
            selectionStarted = false;
            adapter.clearSelection();
            if (actionMode != null) {
                actionMode.finish();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Positions are read before the mode finishes, because onDestroyActionMode clears the
        // selection.
        List<Integer> indexes = adapter.getSelectedPositions();
        if (item.getItemId() == R.id.save) {
            int selectedCount = indexes.size();
            if (selectedCount > 0) {
                // MessageFormat fills the plural string's pattern with the count, for example 3
                // when three rows are selected.
                String test = MessageFormat.format(
                        getString(R.string.command_has_been_saved_plurals), selectedCount);
                for (Integer position : indexes) {
                    saveSnippetFromHistory(adapter.getItem(position));
                }
                Toast.makeText(getActivity(), test, Toast.LENGTH_SHORT).show();
            }
            // The mode is finished even when nothing was selected; menu items other than save
            // return false and are left to others.
            mode.finish();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Pairs with unregister in onDestroy; session events are received for the whole fragment
        // lifetime, not only while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionModeActive = true;
        MenuInflater menuInflater = mode.getMenuInflater();
        menuInflater.inflate(R.menu.editor_menu, menu);
        // Lets other components react to the mode opening; onDestroyActionMode posts the matching
        // false event.
        EventBus.getDefault().post(new ActionModeChangedEvent(true));
        try {
            // A failure here is only logged, so the mode still opens at its default width.
            fixContextViewWidth(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.terminal_history_contextual_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.history_commands_list_layout, container, false);
        ViewGroup containerView = rootView.findViewById(R.id.empty_view_container);
        if (getEmptyLayoutId() != 0 && containerView != null) {
            View emptyLayout = inflater.inflate(getEmptyLayoutId(), containerView);
            emptyViewHelper.attach(emptyLayout);
            emptyViewHelper.setHint(R.string.empty_hint_command_history);
            emptyViewHelper.setEmptyVisible(false, null);
        }
        setupRecyclerView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs however the mode ends: after a save, after the last row is deselected, from
     * clearSelection, or by the user closing it.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionModeActive = false;
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new ActionModeChangedEvent(false));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.create_snippet_from_history) {
            startActionMode();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Runs after each invalidate. With 0 selected it uses the plain title; with 2 selected it
     * formats the _d string with 2.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        int selectedCount = adapter.getSelectedCount();
        if (selectedCount == 0) {
            mode.setTitle(getString(R.string.history_commands_add_to_snippets));
        } else {
            mode.setTitle(getString(R.string.history_commands_add_to_snippets_d, selectedCount));
        }
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.create_snippet_from_history);
        // Only hides the item while the adapter has no rows; nothing here makes it visible again.
        if (item != null && adapter.getItemCount() < 1) {
            item.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the first load and any reload that onReloadRequested flagged but did not finish.
        if (!isLoaded()) {
            startLoader();
        }
    }

    @Subscribe
    public void onSessionSwitched(SessionSwitchedEvent event) {
        // If no active connection matches the event's id, the old list and loader are kept.
        ActiveConnection connection = SessionManager.getInstance().getActiveConnection(event.getConnectionId());
        if (connection != null) {
            commands = connection.getHistoryCommands();
            // forceLoad starts loading right away on the fresh loader without changing the loaded
            // flag.
            startLoader().forceLoad();
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The loader gets a CommandsSource rather than the list itself, so it reads the commands
        // field at load time.
        return new CommandsLoader(getActivity(), new CommandsSource());
    }

    class CommandsSource {
        List getCommands() {
            // Returns whatever the field holds at the moment of the call, which may be null before
            // any session switch.
            return CommandHistoryFragment.this.commands;
        }
    }

}
