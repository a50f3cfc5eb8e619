/*
 * Binds the command history rows and tracks a multi-selection by adapter position. The owning
 * screen drives selection with enableSelectionMode, toggleSelection and clearSelection. None of
 * these redraws rows, so that screen must notify the adapter itself. Clicks and long clicks go to
 * the two listeners with the row's position.
 */
package app.snippets.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import panel.ItemClickListener;
import panel.ItemLongClickListener;

/** The history tab's rows: one command each, with a check box once selection has started. */
class CommandsAdapter extends RecyclerView.Adapter<CommandsAdapter.CommandViewHolder> {

    private final ItemClickListener clickListener;
    private final ItemLongClickListener longClickListener;
    private final List<SnippetItem> items = new ArrayList<>();
    /**
     * Holds positions, not items: the TreeSet keeps them unique and ascending, and setItems leaves
     * them untouched.
     */
    private final TreeSet<Integer> selected = new TreeSet<>();
    private boolean selectionMode;

    CommandsAdapter(ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    void setItems(List<SnippetItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    SnippetItem getItem(int position) {
        return items.get(position);
    }

    /**
     * remove returns false when the position was absent, so one call adds it and a second call
     * removes it; toggling 3 twice leaves the set empty.
     */
    void toggleSelection(int position) {
        if (!selected.remove(position)) {
            selected.add(position);
        }
    }

    int getSelectedCount() {
        return selected.size();
    }

    List<Integer> getSelectedPositions() {
        return new ArrayList<>(selected);
    }

    void enableSelectionMode() {
        selectionMode = true;
    }

    /**
     * This also ends selection mode, so check boxes hide at the next bind.
     */
    void clearSelection() {
        selected.clear();
        selectionMode = false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CommandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_command_item, parent, false);
        return new CommandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommandViewHolder holder, int position) {
        holder.command.setText(items.get(position).getScript());
        // Holders are reused, so visibility and check state are set from the adapter's state on
        // every bind.
        holder.selected.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        holder.selected.setChecked(selected.contains(position));
    }

    class CommandViewHolder extends RecyclerView.ViewHolder {
        final TextView command;
        final CheckBox selected;

        CommandViewHolder(View itemView) {
            super(itemView);
            command = itemView.findViewById(R.id.history_command);
            selected = itemView.findViewById(R.id.history_command_selected);
            // Positions are read at click time; getAdapterPosition gives -1 (NO_POSITION) for a
            // row being removed. The long-click listener's result decides whether the long click
            // is consumed.
            itemView.setOnClickListener(v -> clickListener.onItemClick(getAdapterPosition()));
            itemView.setOnLongClickListener(v -> longClickListener.onItemLongClick(getAdapterPosition()));
        }
    }
}
