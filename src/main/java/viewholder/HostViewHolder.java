/*
 * Binds a host row from a HostItem and forwards clicks and long presses to the list fragment. Each
 * forward carries the adapter position and a ConnectionItem built from the host's database record.
 * The listeners are set once in the constructor but read the item field at click time, so they
 * pass whatever the latest bind stored.
 */
package viewholder;

import app.binding.HostItemBinding;
import app.sharing.BaseListFragment;
import app.sharing.ConnectionItem;
import app.sharing.HostItem;
import app.sharing.HostListItem;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.Host;

import core.App;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** A host row: the host's name and address; a click goes to the list's listener with the host's row. */
public final class HostViewHolder extends BaseViewHolder {

    private final HostItemBinding binding;
    private final BaseListFragment listener;
    private String[] selectedKeys;
    /**
     * Null before the first bind and whenever the host has no database record; clicks then pass
     * null.
     */
    private ConnectionItem item;

    public HostViewHolder(HostItemBinding binding, BaseListFragment listener, String[] selectedKeys) {
        super(binding.getRoot());
        this.binding = binding;
        this.listener = listener;
        this.selectedKeys = selectedKeys;
        // The position is read on each click, so it follows moves. The long click returns whatever
        // onItemTapped returns.
        binding.getRoot().setOnClickListener(v -> listener.onItemClicked(getBindingAdapterPosition(), item));
        binding.getRoot().setOnLongClickListener(v -> listener.onItemTapped(getBindingAdapterPosition(), item));
    }

    /** The form with the selected keys left to their default (none), as Kotlin callers make it. */
    public HostViewHolder(HostItemBinding binding, BaseListFragment listener, String[] selectedKeys, int defaults,
                          DefaultConstructorMarker marker) {
        // Bit 4 of defaults marks the selected keys as omitted: defaults 4 gives an empty array,
        // and 0 keeps the array passed in.
        this(binding, listener, (defaults & 4) != 0 ? new String[0] : selectedKeys);
    }

    public void setSelectedKeys(String[] selectedKeys) {
        this.selectedKeys = selectedKeys;
    }

    public void bind(HostListItem item, boolean selected) {
        // The item must be a HostItem; any other HostListItem fails the cast.
        Host host = ((HostItem) item).getHost();
        binding.hostTitle.setText(host.getHeaderText());
        binding.hostAddress.setText(host.getAddress());
        binding.getRoot().setActivated(selected);
        // A fresh lookup on each bind keeps the clicked item matched to the host record as stored
        // now.
        HostDBModel hostDBModel = App.getInstance().getHostDBAdapter().getItemByLocalId(host.getId());
        this.item = hostDBModel == null ? null : new ConnectionItem(hostDBModel);
    }
}
