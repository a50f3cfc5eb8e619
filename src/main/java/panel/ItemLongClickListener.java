/*
 * A callback keyed by row position, like ItemClickListener, but it returns a boolean.
 */
package panel;

/** Hears a long press on a panel list's row; true when handled. */
public interface ItemLongClickListener {
    boolean onItemLongClick(int position);
}
