/*
 * Wires a row's touch, click, long-press and icon-click events to the list fragment. Every event
 * passes the same placeholder ConnectionItem, whose selection animation only toggles the row's
 * activated state. A touch listener records where the finger went down, so a long press can report
 * that point. bindItem sets the activated state and then calls bindContent, the hook that
 * subclasses fill in.
 */
package viewholder;

import android.graphics.Point;
import android.view.View;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;

import app.sharing.BaseListFragment;
import app.sharing.ConnectionItem;

/**
 * A row that reports clicks, long presses (with the touch point) and taps on its icon to the list
 * screen, and shows its selection as the activated state.
 */
public class InteractiveViewHolder extends BaseViewHolder {

    /**
     * Shared by the touch and long-click listeners, and written only on touch.
     */
    private final Point lastTouch = new Point();

    /** What the row reports to the list screen: it shows the row's selection. */
    private final ConnectionItem rowItem = new ConnectionItem((GroupDBModel) null, (HostDBModel) null) {
        @Override
        public void animateSelection(boolean selected, boolean selectionMode) {
            // selectionMode is ignored; only selected sets the row's state.
            itemView.setActivated(selected);
        }
    };

    public InteractiveViewHolder(View itemView, BaseListFragment listener) {
        super(itemView);
        itemView.setOnTouchListener((view, event) -> {
            lastTouch.set((int) event.getX(), (int) event.getY());
            // Returning false leaves the event unconsumed, so the click and long-click listeners
            // still fire.
            return false;
        });
        itemView.setOnClickListener(view -> listener.onItemClicked(getBindingAdapterPosition(), rowItem));
        // A copy of the point is passed, so later touches can't change what the listener received.
        itemView.setOnLongClickListener(view ->
                listener.onItemLongTap(getBindingAdapterPosition(), new Point(lastTouch), rowItem));
        View icon = itemView.findViewById(R.id.imageView);
        // Rows whose layout has no imageView just have no icon tap.
        if (icon != null) {
            icon.setOnClickListener(view -> listener.onItemTapped(getBindingAdapterPosition(), rowItem));
        }
    }

    @Override
    public void bindItem(Object item, boolean selected) {
        itemView.setActivated(selected);
        bindContent(item, selected);
    }

    protected void bindContent(Object item, boolean selected) {
    }
}
