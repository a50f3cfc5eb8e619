/*
 * Adapts a list of ConnectionItem wrappers into TerminalViewHolder rows for a RecyclerView, with
 * stable ids taken from each wrapped connection's id. Fragments set the selection mode, animation,
 * extension and delay values through setters. The three boolean flags are copied into each holder
 * when it is created, so a change reaches only holders built afterwards. findPositionById maps an
 * id back to a row by scanning getItemId over every position.
 */
package snippet.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.models.ActiveConnection;

import app.terminal.scheme.TerminalSchemes;

import adapter.BaseItemAdapter;

import java.util.List;

import app.sharing.BaseListFragment;

import viewholder.BaseViewHolder;

import widget.ItemFactory;

class ConnectionsAdapter extends BaseItemAdapter {

    /**
     * Passed unchanged to each TerminalViewHolder built by onCreateViewHolder; onSessionClosed
     * carries the closed session's id.
     */
    interface ConnectionCallbacks extends BaseListFragment {
        void onSessionClosed(int sessionId);
    }

    /**
     * Static, so it is shared by every adapter instance; each constructor call overwrites it with
     * the stored color_scheme_settings preference, or the default scheme's name when none is
     * stored.
     */
    static String colorScheme;
    private ItemFactory itemFactory;
    private boolean selectionMode;
    private boolean animate;
    private boolean addExtension;
    /**
     * Handed out by getDelay; starts at 300 and changes only through setDelay.
     */
    private long delay;
    private List items;
    private ConnectionCallbacks listener;

    ConnectionsAdapter(List items, ConnectionCallbacks listener) {
        this.delay = 300L;
        this.animate = true;
        this.addExtension = false;
        this.items = items;
        this.listener = listener;
        ConnectionsAdapter.colorScheme = TermiusStorage.getInstance().getPreferences().getString("color_scheme_settings",
                TerminalSchemes.Companion.getDefaultScheme().getName());
        // Stable ids make RecyclerView track rows by getItemId instead of by position;
        // RecyclerView refuses this change once the adapter has registered observers, so it is set
        // here in the constructor.
        this.setHasStableIds(true);
    }

    @Override
    protected Integer findPositionById(long itemId) {
        // Stays null when no row has the id. The scan stops at the first match, so duplicate ids
        // resolve to the lowest position.
        Integer position = null;
        for (int pos = 0; pos < this.items.size(); pos++) {
            if (this.getItemId(pos) != itemId) {
                continue;
            }

            position = pos;
            break;
        }
        return position;
    }

    public long getDelay() {
        return delay;
    }

    public void bindItem(BaseViewHolder holder, int position) {
        // Each element of items must be a ConnectionItem, otherwise the cast throws
        // ClassCastException.
        holder.bindItem((ConnectionItem)this.items.get(position), isSelected(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((BaseViewHolder)holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(itemFactory == null) {
            itemFactory = new ItemFactory();
        }

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new TerminalViewHolder(inflater.inflate(R.layout.terminals_recycler_item, parent, false),
                listener, selectionMode, animate, addExtension);
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setAnimate(boolean val) {
        animate = val;
    }

    void setSelectionMode(boolean val) {
        selectionMode = val;
    }

    public void setAddExtension(boolean val) {
        addExtension = val;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Three outcomes: the connection's id; RecyclerView's default id when the item or its
        // connection is null; or -1 when the position is out of range, because the
        // IndexOutOfBoundsException is swallowed.
        long itemId = -1;
        try {
            ConnectionItem connectionItem = (ConnectionItem)items.get(position);
            itemId = connectionItem == null || connectionItem.connection == null ?
                    super.getItemId(position) : connectionItem.connection.getId();
        }
        catch(IndexOutOfBoundsException e) {
        }
        return itemId;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 in selection mode and 0 otherwise, so after setSelectionMode changes,
        // RecyclerView stops rebinding holders created under the other mode and creates new ones
        // carrying the current flag.
        return selectionMode ? 1 : 0;
    }

    /**
     * Its connection may be null; getItemId falls back to the default id in that case.
     */
    static class ConnectionItem {
        ActiveConnection connection;

        ConnectionItem(ActiveConnection connection) {
            this.connection = connection;
        }
    }
}
