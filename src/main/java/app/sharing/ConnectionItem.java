package app.sharing;

/** A list row that shows its own selection state. */
public interface ConnectionItem {
    void animateSelection(boolean selected, boolean selectionMode);
}
