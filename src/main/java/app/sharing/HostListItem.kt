/*
 * The base of every host list row; each subclass supplies its own integer view type.
 */
package app.sharing

/** A row of a host list; the view type tells the adapters which row layout it takes. */
abstract class HostListItem {
    abstract fun getViewType(): Int
}
