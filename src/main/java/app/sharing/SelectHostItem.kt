/*
 * The picker-opening row uses view type 10, unlike the other rows' 0.
 */
package app.sharing

/** The row that opens the host picker. */
class SelectHostItem : HostListItem() {
    override fun getViewType(): Int = 10
}
