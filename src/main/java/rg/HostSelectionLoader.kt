/*
 * Holds the picker's state (filtered ids, current group, search text and sort order). Each time
 * any of it changes, the list is rebuilt synchronously from the data source and handed to the
 * callback. The last list built is kept so that a tapped position can be mapped back to its row.
 */
package rg

import app.sharing.ConnectionItem
import ii.HostSelectionDataSource
import sorting.SortOrder

/**
 * Builds the host picker's list: the groups and hosts of the current group (or, while a search
 * text is set, every host whose title holds it), without the filtered hosts, groups first, in the
 * chosen order. A tap on a row opens the group or picks the host.
 */
class HostSelectionLoader(
    private val dataSource: HostSelectionDataSource,
    private val callback: Callback
) {

    interface Callback {
        fun onHostSelected(hostId: Long)
        fun onHostsLoaded(hostList: List<*>)
        fun onHostUpdated(hostId: Long)
    }

    private var filteredHostIds = LongArray(0)
    private var currentGroupId: Long? = null
    private var query = ""
    private var sortType = SortOrder.ByName
    private var items: List<ConnectionItem> = emptyList()

    /** Shows the group [currentGroupId] (-1 or null: [groupId], null being the top level). */
    fun update(filteredHostIds: LongArray, currentGroupId: Long?, groupId: Long?) {
        this.filteredHostIds = filteredHostIds
        // A value of -1 and null both fall back to groupId: update(ids, -1, 7) shows group 7,
        // while update(ids, 3, 7) shows group 3.
        this.currentGroupId = currentGroupId?.takeIf { it != -1L } ?: groupId
        reload()
    }

    /** The row at [position] was tapped: a group is opened, a host is picked. */
    fun loadPage(position: Int, currentGroupId: Long?) {
        // Positions refer to the list last passed to onHostsLoaded; an out-of-range position is
        // ignored.
        val item = items.getOrNull(position) ?: return
        if (item.isGroup) callback.onHostUpdated(item.id) else callback.onHostSelected(item.id)
    }

    fun search(query: String) {
        this.query = query
        reload()
    }

    fun setSortType(sortType: SortOrder) {
        this.sortType = sortType
        reload()
    }

    private fun reload() {
        val groups: List<ConnectionItem>
        val hosts: List<ConnectionItem>
        if (query.isEmpty()) {
            groups = dataSource.getGroups(currentGroupId).map { ConnectionItem(it) }
            hosts = dataSource.getHosts(currentGroupId).map { ConnectionItem(it) }
        } else {
            groups = emptyList()
            // A search ignores the current group and matches titles without regard to case, so no
            // groups are listed while it is set.
            hosts = dataSource.getAllHosts().map { ConnectionItem(it) }
                .filter { it.title.contains(query, ignoreCase = true) }
        }
        // Filtered ids are removed from the hosts only. Groups and hosts are sorted separately, so
        // the groups always come first.
        items = sort(groups) + sort(hosts.filter { it.id !in filteredHostIds })
        callback.onHostsLoaded(items)
    }

    private fun sort(list: List<ConnectionItem>): List<ConnectionItem> = when (sortType) {
        SortOrder.ByName -> list.sortedBy { it.title.lowercase() }
        // Sorts newest first. The descending order also reverses nullsFirst, so rows without a
        // date end up last: dates 5, null, 9 sort as 9, 5, null.
        SortOrder.ByDate -> list.sortedWith(compareByDescending(nullsFirst()) { it.updatedAt })
    }
}
