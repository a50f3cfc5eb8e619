/*
 * Backs a file pane with the browser's entry list itself, not a copy, so reloadItems reorders and
 * edits that same list in place. Folders and links to folders are drawn with a trailing slash, and
 * selected rows are marked activated. Taps and long presses report the holder's current position
 * to the list fragment, which decides what to do with them. The selection is a set of positions,
 * cleared on reload, and the ".." row is never part of it.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import app.sharing.BaseListFragment;
import app.sharing.ConnectionItem;
import files.SftpEntry;

/**
 * The rows of a file pane over the browser's own entry list: "..", then folders, then files, each
 * by name. Rows can be selected; taps and long presses go to the browser.
 */
public class SftpFileListAdapter extends RecyclerView.Adapter<SftpFileListAdapter.Holder> {

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ConnectionItem item = new ConnectionItem();

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.sftp_entry_name);
        }
    }

    private final Activity activity;
    private final List<SftpEntry> entries;
    private final BaseListFragment listener;
    private final TreeSet<Integer> selected = new TreeSet<>();
    private RecyclerView recyclerView;
    private long animationDuration;
    private boolean loaded;

    /**
     * The raw list is used as List<SftpEntry> unchecked, so every element must be an SftpEntry or
     * binding and sorting throw ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public SftpFileListAdapter(Activity activity, List entries, BaseListFragment listener) {
        this.activity = activity;
        this.entries = entries;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.sftp_file_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SftpEntry entry = entries.get(position);
        holder.name.setText(entry.isDirectory() || entry.isSymlinkToDirectory() ? entry.getName() + "/" : entry.getName());
        // Activation is set on every bind, so a recycled row never keeps the state of its previous
        // entry.
        holder.itemView.setActivated(selected.contains(position));
        holder.itemView.setOnClickListener(v -> listener.onItemClicked(holder.getAdapterPosition(), holder.item));
        // Long presses pass no view, and the listener's return value decides whether the press is
        // consumed.
        holder.itemView.setOnLongClickListener(v -> listener.onItemLongTap(holder.getAdapterPosition(), null, holder.item));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public SftpEntry getEntry(int position) {
        return entries.get(position);
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    /** Selects or deselects a row; the ".." row can't be selected. */
    public boolean toggleSelection(int position) {
        // The ".." row is matched by name, so any entry named ".." can't be selected.
        if (position < 0 || position >= entries.size() || "..".equals(entries.get(position).getName())) {
            return false;
        }
        if (!selected.remove(position)) {
            selected.add(position);
        }
        notifyItemChanged(position);
        return true;
    }

    public View getItemView(int position) {
        if (recyclerView == null) {
            return null;
        }
        // Only rows the RecyclerView currently has bound are found; a row scrolled off screen, or
        // any row before attach or after release, gives null.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public List<Integer> getSelectedPositions() {
        return new ArrayList<>(selected);
    }

    /** A tap on ".." while rows are selected keeps the selection as it is. */
    public void handleParentClick(int position) {
        // Only redraws that row; the selection set is unchanged.
        notifyItemChanged(position);
    }

    public void clearSelection() {
        selected.clear();
    }

    public void release() {
        recyclerView = null;
    }

    /** Orders the new entries and puts ".." first, then forgets the old selection. */
    public void reloadItems() {
        // Old positions would point at different entries after sorting, so the selection is
        // dropped first.
        selected.clear();
        // Removing any existing ".." first keeps repeated reloads to a single parent row.
        entries.removeIf(entry -> "..".equals(entry.getName()));
        Collections.sort(entries, (a, b) -> {
            boolean aDirectory = a.isDirectory() || a.isSymlinkToDirectory();
            boolean bDirectory = b.isDirectory() || b.isSymlinkToDirectory();
            // Folders sort before files, then names compare ignoring case; e.g. [b.txt, Docs,
            // a.txt] becomes [Docs, a.txt, b.txt], and the sort is stable, so "Readme" and
            // "readme" keep their prior order.
            return aDirectory != bDirectory ? (aDirectory ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName());
        });
        // Nothing here notifies the view; the caller must refresh it after a reload.
        entries.add(0, new SftpEntry("..", true, false, 0L, 0L, 0));
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
