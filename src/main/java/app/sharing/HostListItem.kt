package app.sharing

/** A row of a host list; the adapter picks the row's layout by its view type. */
abstract class HostListItem {
    abstract fun getViewType(): Int
}
