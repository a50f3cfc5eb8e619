/*
 * Backs a RecyclerView of host rows and a select-host row, reading the list passed in by the
 * caller, which getItems hands back unchanged. Each item reports its own view type, and that type
 * picks the holder: host rows get the fragment listener and the current selected keys, and the
 * select-host row gets the given callback. Stable ids are built by hashing a fixed prefix plus the
 * host id, and findPositionById turns an id back into a position by scanning the list.
 */
package app.identityselect;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.models.Host;

import adapter.BaseItemAdapter;

import java.util.ArrayList;

import app.binding.HostItemBinding;
import app.binding.SelectHostItemBinding;
import app.sharing.BaseListFragment;
import app.sharing.HostItem;
import app.sharing.HostListItem;
import app.sharing.SelectHostItem;

import viewholder.BaseViewHolder;
import viewholder.HostViewHolder;
import viewholder.SelectHostViewHolder;

public final class HostListAdapter extends BaseItemAdapter {

    /**
     * These are view-type codes. getItemViewType returns whatever an item's getViewType gives, so
     * every item must report one of these two or onCreateViewHolder throws.
     */
    private static final int VIEW_TYPE_HOST = 0;
    private static final int VIEW_TYPE_SELECT_HOST = 10;
    /**
     * These prefixes are hashed into stable ids, so a host id's string and the select-host key
     * hash as different strings.
     */
    private static final String HOST_ID_PREFIX = "host";
    private static final String SELECT_HOST_KEY = "selecthost";

    private final ArrayList containerList;
    private final BaseListFragment itemInteractListener;
    private final kotlin.jvm.functions.Function0 onSelectHostClicked;
    /**
     * Starts as an empty array and is passed to every host holder on bind.
     */
    private String[] selectedKeys;

    public HostListAdapter(@NonNull ArrayList containerList, @NonNull BaseListFragment onItemInteractListener, @NonNull kotlin.jvm.functions.Function0 onSelectHostClicked) {
        this.containerList = containerList;
        this.itemInteractListener = onItemInteractListener;
        this.onSelectHostClicked = onSelectHostClicked;

        this.selectedKeys = new String[0];

        // Stable ids let RecyclerView match rows across data changes, and getItemId derives them
        // from item content rather than position.
        this.setHasStableIds(true);
    }

    private final long hostStableId(Host host) {
        // String.hashCode yields an int that is widened to long. For example, a host with id 7
        // hashes the string host7.
        return (HOST_ID_PREFIX + host.getId()).hashCode();
    }

    private final long selectHostStableId() {
        return SELECT_HOST_KEY.hashCode();
    }

    @Override
    protected Integer findPositionById(long stableId) {
        // Scans linearly, comparing each position's stable id, and returns null rather than a
        // position when nothing matches, for example after the item was removed.
        int count = this.containerList.size();

        for(int i = 0; i < count; ++i) {
            if (this.getItemId(i) == stableId) {
                return i;
            }
        }

        return null;
    }


    public final ArrayList getItems() {
        return this.containerList;
    }

    public void bindItem(@NonNull BaseViewHolder holder, int position) {
        // Items are cast to HostListItem, so the list may hold only that type. A holder whose type
        // does not fit its item is left unbound.
        HostListItem item = (HostListItem)this.containerList.get(position);

        if (holder instanceof HostViewHolder && item instanceof HostItem) {
            ((HostViewHolder) holder).setSelectedKeys(this.selectedKeys);
            ((HostViewHolder) holder).bind(item, this.isItemSelected(position));
        } else if (holder instanceof SelectHostViewHolder && item instanceof SelectHostItem) {

        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Bindings are inflated with attachToRoot false so RecyclerView can add the row itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        HostItemBinding hostItemBinding = HostItemBinding.inflate(inflater, parent, false);
        SelectHostItemBinding selectHostBinding = SelectHostItemBinding.inflate(inflater, parent, false);

        if (viewType == VIEW_TYPE_HOST) {
            // the selected keys argument is left to its default
            return new HostViewHolder(hostItemBinding, this.itemInteractListener, null, 4, null);
        } else if (viewType == VIEW_TYPE_SELECT_HOST) {
            return new SelectHostViewHolder(selectHostBinding, onSelectHostClicked);
        } else {
            // Reached when an item's getViewType returns anything other than 0 or 10.
            throw new IllegalArgumentException("Unsupported view type");
        }
    }

    @Override
    public int getItemCount() {
        return this.containerList.size();
    }

    @Override
    public long getItemId(int position) {
        long itemId;
        // RecyclerView may ask for the id of a position no longer in the list. The catch turns
        // that into -1, RecyclerView.NO_ID, instead of a crash.
        try {
            HostListItem item = (HostListItem)this.containerList.get(position);
            HostListItem it = item;

            if (it instanceof HostItem) {
                itemId = hostStableId(((HostItem)it).getHost());
            } else {

                if (it instanceof SelectHostItem) {
                    itemId = selectHostStableId();
                } else {
                    // Items of any other subclass also get -1, so they all share that id.
                    itemId = -1L;
                }
            }
        } catch (IndexOutOfBoundsException ignored) {
            itemId = -1L;
        }

        return itemId;
    }

    @Override
    public int getItemViewType(int position) {
        return ((HostListItem)this.containerList.get(position)).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder made by onCreateViewHolder is a BaseViewHolder, so the cast holds.
        bindItem((BaseViewHolder) holder, position);
    }

    public static final HostListAdapter.Companion companion = new HostListAdapter.Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
