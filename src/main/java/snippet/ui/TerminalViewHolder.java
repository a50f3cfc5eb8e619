/*
 * Binds one open session to a list row and forwards taps to the adapter's callbacks. The check box
 * is visible only for holders built in selection mode; its checked state comes from bindItem or
 * animateSelection. Taps pass the inner Row rather than the bound item, so the listener gets a
 * handle that can animate this row's check box.
 */
package snippet.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

import app.sharing.ConnectionItem;
import app.sharing.SelectableItem;
import viewholder.BaseViewHolder;

/** A row of the session list: the session's name and address, a check box in selection mode. */
class TerminalViewHolder extends BaseViewHolder implements SelectableItem {

    private final TextView title;
    private final TextView subtitle;
    private final CheckBox selected;
    private final boolean animate;
    /**
     * One Row per holder, reused for every item the holder binds; it carries no connection of its
     * own, as both super arguments are null.
     */
    private final Row row = new Row();

    TerminalViewHolder(View itemView, ConnectionsAdapter.ConnectionCallbacks listener, boolean selectionMode,
                       boolean animate, boolean addExtension) {
        super(itemView);
        this.animate = animate;
        title = itemView.findViewById(R.id.terminal_title);
        subtitle = itemView.findViewById(R.id.terminal_subtitle);
        selected = itemView.findViewById(R.id.terminal_selected);
        selected.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // The position is read at tap time, so it matches the item bound then.
        itemView.setOnClickListener(v -> listener.onItemClicked(getAdapterPosition(), row));
        itemView.setOnLongClickListener(v -> listener.onItemLongTap(getAdapterPosition(), null, row));
    }

    @Override
    public void bindItem(Object item, boolean isSelected) {
        ConnectionsAdapter.ConnectionItem row = (ConnectionsAdapter.ConnectionItem) item;
        // A row without a connection shows an empty title and address.
        title.setText(row.connection == null ? "" : row.connection.getAlias());
        subtitle.setText(row.connection == null ? "" : row.connection.getHost());
        selected.setChecked(isSelected);
    }

    @Override
    public void animateSelection(boolean isSelected, long delay) {
        if (animate) {
            // With animate, the check box changes after delay milliseconds through the view's
            // message queue; otherwise it changes at once and delay is ignored.
            itemView.postDelayed(() -> selected.setChecked(isSelected), delay);
        } else {
            selected.setChecked(isSelected);
        }
    }

    /** What the row reports to its list: itself, to show its selection. */
    private final class Row extends ConnectionItem implements SelectableItem {
        Row() {
            super(null, null);
        }

        @Override
        public void animateSelection(boolean isSelected, long delay) {
            // Forwards to the holder, so a listener holding the Row updates this row's check box.
            TerminalViewHolder.this.animateSelection(isSelected, delay);
        }
    }
}
