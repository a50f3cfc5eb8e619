/*
 * Lists the open terminal sessions from SessionManager and rebuilds the list when a session closes
 * or all are closed from the menu. The fragment owns connectionItems, the same list the adapter
 * received, so refreshConnections refills it in place and notifies the adapter. Adapter callbacks
 * go to onItemClick, onItemLongPress and onItemSelectionStart, which do nothing here, as the
 * action mode callbacks do, so this class by itself only shows and closes sessions.
 * ActionModeController and SelectionTracker keep the action mode and clear the selection.
 */
package snippet.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import java.util.ArrayList;
import java.util.List;

import app.sharing.ConnectionItem;
import app.sharing.SelectableItem;

/** The open terminal sessions as a list; rows can be selected in an action mode. */
public class TerminalsListFragment extends Fragment implements ActionMode.Callback, ConnectionsAdapter.ConnectionCallbacks {

    /** No rows are selectable. */
    public static final int SELECTION_MODE_NONE = -1;
    /** Several rows can be selected. */
    public static final int SELECTION_MODE_MULTIPLE = 0;

    protected ConnectionsAdapter adapter;
    protected RecyclerView recyclerView;
    /**
     * The adapter holds this same list, so it must be changed in place and never replaced.
     */
    protected final List<ConnectionsAdapter.ConnectionItem> connectionItems = new ArrayList<>();
    protected final ActionModeController actionModeController = new ActionModeController();
    protected final SelectionTracker selectionTracker = new SelectionTracker();

    /**
     * Returning SELECTION_MODE_NONE makes onCreateView turn the adapter's selection mode off; any
     * other value turns it on.
     */
    public int getSelectionMode() {
        return SELECTION_MODE_NONE;
    }

    public int getTitleResId() {
        return R.string.active_connections_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.terminals_list_fragment, container, false);
        recyclerView = view.findViewById(R.id.terminals_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = createAdapter();
        adapter.setSelectionMode(getSelectionMode() != SELECTION_MODE_NONE);
        recyclerView.setAdapter(adapter);
        // Filled once the adapter is attached, so the first view shows the sessions without
        // waiting for an event.
        refreshConnections();
        return view;
    }

    protected ConnectionsAdapter createAdapter() {
        return new ConnectionsAdapter(connectionItems, this);
    }

    /** The connections to list: the open terminal sessions. */
    protected List getItems() {
        // A raw list; refreshConnections casts each element to ActiveConnection, so an override
        // may return only those.
        return SessionManager.getInstance().getActiveTerminalConnection();
    }

    /** Reads the connections again and redraws the list. */
    protected void refreshConnections() {
        connectionItems.clear();
        for (Object connection : getItems()) {
            connectionItems.add(new ConnectionsAdapter.ConnectionItem((ActiveConnection) connection));
        }
        // refreshConnections can run before onCreateView made the adapter; then it only fills the
        // list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.terminals_list_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.close_all_connections) {
            for (ActiveConnection connection : SessionManager.getInstance().getActiveTerminalConnection()) {
                // Each session is closed by its id narrowed to int; the list is rebuilt once after
                // the loop, not per session.
                SessionManager.getInstance().disconnectTerminalSession((int) connection.getId());
            }
            refreshConnections();
            return true;
        }
        // False leaves every other menu item to other handlers.
        return false;
    }

    public void onItemClick(int position, SelectableItem item) {
    }

    public boolean onItemLongPress(int position, Point point, SelectableItem item) {
        return false;
    }

    public boolean onItemSelectionStart(int position, SelectableItem item) {
        return false;
    }

    protected void clearSelection() {
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSessionClosed(int sessionId) {
        refreshConnections();
    }

    @Override
    public void onItemClicked(int position, ConnectionItem item) {
        // The cast assumes each item the adapter reports implements SelectableItem, as
        // TerminalViewHolder's Row does; any other item throws ClassCastException.
        onItemClick(position, (SelectableItem) item);
    }

    @Override
    public boolean onItemLongTap(int position, Point point, ConnectionItem item) {
        return onItemLongPress(position, point, (SelectableItem) item);
    }

    @Override
    public boolean onItemTapped(int position, ConnectionItem item) {
        return onItemSelectionStart(position, (SelectableItem) item);
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Returning true lets the action mode start.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // False tells the action mode that its menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // The finished mode is forgotten before the selection is cleared, so isActive turns false
        // and a later dismiss does nothing.
        actionModeController.actionMode = null;
        clearSelection();
    }

    /** The action mode the list's selection runs in. */
    protected static class ActionModeController {
        /**
         * Null whenever no action mode is running.
         */
        private ActionMode actionMode;

        public boolean isActive() {
            return actionMode != null;
        }

        public void start(AppCompatActivity activity, ActionMode.Callback callback) {
            // startSupportActionMode can return null, which leaves the controller inactive.
            actionMode = activity.startSupportActionMode(callback);
        }

        public ActionMode getActionMode() {
            return actionMode;
        }

        public void dismiss() {
            if (actionMode != null) {
                // With this fragment as the callback, finish ends in onDestroyActionMode, which
                // resets the field and clears the selection.
                actionMode.finish();
            }
        }
    }

    /** The selected rows of the list. */
    protected class SelectionTracker {
        /**
         * Does the same as the fragment's clearSelection: clears the adapter's selection and
         * redraws every row.
         */
        public void clear() {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }
}
