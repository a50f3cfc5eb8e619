/*
 * The contract for a side-panel tab: reloading, per-row selectability, a title resource and
 * clearing the selection.
 */
package panel;

/** A tab of the terminal screen's side panel. */
public interface SelectableTab {

    /** The tab was shown again: its list is read anew. */
    void onReloadRequested();

    boolean isItemSelectable(int position);

    /** The tab's title. */
    int getTitle();

    void clearSelection();
}
