/*
 * Shows a read-only list of chained hosts, where each row has an icon for the host's OS model type
 * and its header text, inflated from chaining_hosts_list_item. setHosts replaces the list without
 * notifying the RecyclerView. prependHost inserts at the front and refreshes everything.
 * clearHosts reports the exact range that was removed.
 */
package app.chaining;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.Host;

import java.util.ArrayList;
import java.util.List;

import osmodel.ChainingHostList;

public class ChainingHostsAdapter extends RecyclerView.Adapter {

    private Context context;
    private List hosts = new ArrayList();

    public ChainingHostsAdapter(Context context) {
        this.context = context;
    }

    public void setHosts(List list) {
        hosts.clear();
        hosts.addAll(list);
    }

    public void prependHost(Host model) {
        // Inserting at index 0 moves every existing row down by one, so the whole data set is
        // marked changed instead of a single insert.
        this.hosts.add(0, model);
        notifyDataSetChanged();
    }

    public void clearHosts() {
        // The count is captured before clearing so the removed range covers every old row, for
        // example 0 to 4 for four hosts.
        int count = this.hosts.size();
        this.hosts.clear();
        notifyItemRangeRemoved(0, count);
    }

    @androidx.annotation.NonNull
    @Override
    public HostViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // The view is inflated with the adapter's own context rather than the parent's, and it is
        // not attached, because the RecyclerView does that.
        View view = LayoutInflater.from(context).inflate(R.layout.chaining_hosts_list_item, parent, false);
        return new HostViewHolder(view);
    }

    public void bindHost(@androidx.annotation.NonNull ChainingHostsAdapter.HostViewHolder holder, int position) {
        final Host host = (Host) this.hosts.get(position);
        final ChainingHostList.HostSelection hostSelection = host.getOsModelType();
        // The icon comes from the entry that ChainingHostList.forType returns for the host's OS
        // selection.
        final Drawable icon = ChainingHostList.forType(hostSelection).getDrawable(context);
        holder.hostImage.setImageDrawable(icon);
        holder.hostText.setText(host.getHeaderText());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHost((HostViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return this.hosts.size();
    }

    @Override
    public long getItemId(int position) {
        // An id is just the row index, so it follows the slot and not the host; after a prepend,
        // the host that had id 0 gets id 1.
        return position;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter; both views are
     * looked up once, when the holder is created.
     */
    public class HostViewHolder extends RecyclerView.ViewHolder {

        public TextView hostText;
        public ImageView hostImage;

        public HostViewHolder(View itemView) {
            super(itemView);
            hostImage = itemView.findViewById(R.id.hostImageView);
            hostText = itemView.findViewById(R.id.hostTextView);
        }
    }
}
