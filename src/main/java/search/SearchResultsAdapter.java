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
import app.sharing.HostListItem;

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
        this.items.addAll(items);
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void setItems(ArrayList items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.host_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition(), holder.item));
        holder.itemView.setOnLongClickListener(v -> listener.onItemLongClick(holder.getAdapterPosition(), null, holder.item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
