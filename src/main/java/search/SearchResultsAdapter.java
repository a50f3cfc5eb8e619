/*
 * Shows one title per HostListItem and forwards taps and long taps to the owning BaseListFragment.
 * The items are copied into the adapter's own list by the constructor and by setItems. The raw
 * ArrayList is taken unchecked, so an element that is not a HostListItem fails only when its row
 * is bound.
 */
package search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;

import java.util.ArrayList;
import java.util.List;

import app.sharing.BaseListFragment;
import app.sharing.ConnectionItem;
import app.sharing.HostItem;
import app.sharing.HostListItem;
import app.sharing.IdentityItem;
import app.sharing.LocalStorageItem;
import app.sharing.NewHostItem;
import app.sharing.S3Item;

/** The host list of a pane without a host: one row per item; taps go to the pane. */
public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.Holder> {

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final ConnectionItem item = new ConnectionItem();

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.host_list_item_title);
        }
    }

    private final List<HostListItem> items = new ArrayList<>();
    private final BaseListFragment listener;

    @SuppressWarnings("unchecked")
    public SearchResultsAdapter(ArrayList items, BaseListFragment listener) {
        // Copies the elements, so later changes to the caller's list do not reach the adapter.
        this.items.addAll(items);
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void setItems(ArrayList items) {
        // Replaces the contents in place and keeps the same list object.
        this.items.clear();
        this.items.addAll(items);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false, so the RecyclerView adds the row itself
        // while the row still gets its layout params from the parent.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.host_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.title.setText(titleOf(items.get(position)));
        // The position is read when the tap happens, not at bind time, so it stays right after
        // rows move. While a row is being removed, RecyclerView reports NO_POSITION (-1).
        holder.itemView.setOnClickListener(v -> listener.onItemClicked(holder.getAdapterPosition(), holder.item));
        holder.itemView.setOnLongClickListener(v -> listener.onItemLongTap(holder.getAdapterPosition(), null, holder.item));
    }

    /**
     * Picks the title by the item's runtime type; any HostListItem type not listed here shows an
     * empty title.
     */
    private static String titleOf(HostListItem item) {
        if (item instanceof HostItem) {
            return ((HostItem) item).getHost().getHeaderText();
        } else if (item instanceof IdentityItem) {
            return ((IdentityItem) item).getTitle();
        } else if (item instanceof LocalStorageItem) {
            return ((LocalStorageItem) item).getTitle();
        } else if (item instanceof S3Item) {
            return ((S3Item) item).getTitle();
        } else if (item instanceof NewHostItem) {
            return ((NewHostItem) item).getTitle();
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
