/*
 * A callback given the tapped row's adapter position, returning nothing.
 */
package panel;

/** Hears a tap on a panel list's row. */
public interface ItemClickListener {
    void onItemClick(int position);
}
