/*
 * Shows an editable chain of hosts in a RecyclerView, where each row has the host's header text,
 * an icon chosen by its OS model type, and a delete button. The adapter and its click handlers
 * share one list of hosts. Binding reads from that list. A delete removes the entry, tells the
 * RecyclerView about it, and then sends a new ChainingHost built from the hosts that remain to the
 * presenter through updateChainingHost.
 */
package app.chaining;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.presenters.ChainHostEditPresenter;

import java.util.ArrayList;

import binding.ChainHostItemBinding;

import osmodel.ChainingHostList;

import kotlin.jvm.internal.Intrinsics;

public final class ChainHostEditAdapter extends RecyclerView.Adapter {

    /**
     * Holds the chain in display order; bindHost casts each element to Host, so any other element
     * type fails when its row is bound.
     */
    private final ArrayList hosts;
    private final Context context;
    private final ChainHostEditPresenter presenter;

    public ChainHostEditAdapter(Context context, ChainHostEditPresenter presenter) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.context = context;
        this.presenter = presenter;
        hosts = new ArrayList();
    }

    /**
     * The list is replaced in place and no change notification is sent, so the caller must refresh
     * the RecyclerView after calling this.
     */
    public final void setHosts(ArrayList itemsList) {
        Intrinsics.checkNotNullParameter(itemsList, "itemsList");
        hosts.clear();
        hosts.addAll(itemsList);
    }

    public final void clearHosts() {
        // The size is read before clearing because afterwards it would be 0; with 3 hosts this
        // reports the range 0 to 3 as removed.
        final int size = hosts.size();
        hosts.clear();
        this.notifyItemRangeRemoved(0, size);
    }

    // Drops the host and hands the remaining chain to the presenter.
    private final void removeHost(int index) {
        // Removing shifts every later host down by one, and notifyItemRemoved at the same index
        // keeps the RecyclerView's rows matching the list.
        hosts.remove(index);
        this.notifyItemRemoved(index);
        // The presenter receives a fresh object holding the hosts that remain; for a chain A, B,
        // C, deleting index 1 sends A, C.
        final ChainingHost chainingHost = new ChainingHost();
        chainingHost.getHostList().addAll(hosts);
        presenter.updateChainingHost(chainingHost);
    }

    @Override
    public int getItemCount() {
        return hosts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates EditHolder instances.
        bindHost((EditHolder) holder, position);
    }

    public void bindHost(@androidx.annotation.NonNull ChainHostEditAdapter.EditHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        final Host host = (Host) hosts.get(position);
        Intrinsics.checkNotNullExpressionValue(host, "get(...)");
        holder.getBinding().headerText.setText(host.getHeaderText());
        final ChainingHostList.HostSelection osModelType = host.getOsModelType();
        Intrinsics.checkNotNullExpressionValue(osModelType, "getOsModelType(...)");
        // ChainingHostList.forType maps the host's OS selection to the entry that supplies the
        // drawable for the icon.
        final Drawable drawable = ChainingHostList.forType(osModelType).getDrawable(context);

        holder.getBinding().icon.setImageDrawable(drawable);
        // The position is read at click time, so a row keeps its own place after an earlier
        // deletion.
        holder.getBinding().deleteButton.setOnClickListener(view -> onDeleteClick(this, holder.getBindingAdapterPosition(), view));
    }

    private static final void onDeleteClick(ChainHostEditAdapter this$0, int position, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // NO_POSITION comes back when the holder is no longer tied to an adapter item, for example
        // while its row is being removed; the click is ignored so no wrong index reaches
        // removeHost.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        this$0.removeHost(position);
    }

    @androidx.annotation.NonNull
    @Override
    public ChainHostEditAdapter.EditHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToParent is false because the RecyclerView adds the row view itself.
        final ChainHostItemBinding binding = ChainHostItemBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
        return new EditHolder(binding);
    }

    public static final class EditHolder extends RecyclerView.ViewHolder {
        private final ChainHostItemBinding binding;

        public EditHolder(ChainHostItemBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final ChainHostItemBinding getBinding() {
            return binding;
        }
    }
}
