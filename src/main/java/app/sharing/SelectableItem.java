package app.sharing;

/** A list row that shows whether it is selected. */
public interface SelectableItem {

    /** Shows the row selected or not, after the given delay in milliseconds. */
    void animateSelection(boolean selected, long delay);
}
