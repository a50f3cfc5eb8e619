/*
 * Base for selectable lists: subclasses supply the rows and an id lookup, while this class keeps
 * which positions are selected and redraws a row when its state flips. Positions are not remapped
 * when items move, so a changed list leaves the selection on whatever rows now sit there.
 */
package adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** A list adapter whose rows can be selected; the selection is kept as adapter positions. */
public abstract class BaseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A sorted set keeps each position once, whatever the order of toggles.
     */
    private final TreeSet<Integer> selected = new TreeSet<>();
    private long animationDuration;

    /** The selected positions, in ascending order. */
    public List<Integer> getSelectedPositions() {
        return new ArrayList<>(selected);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /** Selects or deselects a row; false for a position outside the list. */
    public boolean toggleSelection(int position) {
        if (position < 0 || position >= getItemCount()) {
            return false;
        }
        // remove reports whether the position was there; example: toggling 3 selects it, toggling
        // 3 again deselects it.
        if (!selected.remove(position)) {
            selected.add(position);
        }
        notifyItemChanged(position);
        return true;
    }

    public boolean isSelected(int position) {
        return selected.contains(position);
    }

    public boolean isItemSelected(int position) {
        return isSelected(position);
    }

    public boolean isInSelectionMode() {
        return !selected.isEmpty();
    }

    public void clearSelection() {
        // Does not notify; rows drawn as selected keep that look until they are rebound.
        selected.clear();
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    /** The position of the row with this stable id, or null. */
    protected abstract Integer findPositionById(long itemId);
}
