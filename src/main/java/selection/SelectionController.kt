/*
 * Builds the picker's rows from the database and answers the callback on the caller's thread.
 * loadHosts must run first, because selectItem, selectHost and clearSelection read the rows it
 * stores.
 */
package selection

import app.sharing.HostItem
import app.sharing.HostListItem
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.models.Host
import filter.FilterEntityHelper
import repository.HostRepository

/**
 * The rows of a host picker: the vault's SSH hosts of the chosen vaults, by name. A tapped row
 * comes back to the callback as a host event; a host looked up by id as a found host.
 */
class SelectionController(
    private val hostDBAdapter: HostsDBAdapter,
    groupDBAdapter: GroupDBAdapter,
    private val hostDBRepository: HostRepository,
    private val filterEntityHelper: FilterEntityHelper,
    private val callback: Callback
) {

    interface Callback {
        fun onContainersSelected(containers: ArrayList<Any>, selectedHostId: Long?)
        fun onContainersLoaded(containers: ArrayList<Any>)
        fun onHostEventReceived(hostEvent: HostListItem?)
        fun onSessionEventReceived(hostEvent: HostListItem?)
        fun onHostFound(foundHost: Host)
    }

    private val rows = ArrayList<Any>()

    fun loadHosts() {
        // Each non-deleted row is rebuilt through findHostById, which drops deleted or missing
        // hosts. Hosts without SSH properties are then dropped before the vault filter runs.
        val hosts = hostDBAdapter.itemListWhichNotDeleted
            .mapNotNull { hostDBRepository.findHostById(it.idInDatabase) }
            .filter { it.sshProperties != null }
        rows.clear()
        filterEntityHelper.filterHosts(hosts).mapTo(rows) { HostItem(it) }
        // The callback gets a copy, so a later reload does not change a list it already holds.
        callback.onContainersLoaded(ArrayList(rows))
    }

    fun selectItem(position: Int) {
        // An out-of-range position sends null instead of throwing.
        callback.onHostEventReceived(rows.getOrNull(position) as HostListItem?)
    }

    /**
     * The position is not used: any deselect clears the whole selection.
     */
    fun deselectItem(position: Int) = clearSelection()

    fun selectHost(id: Long) = callback.onContainersSelected(ArrayList(rows), id)

    fun clearSelection() = callback.onContainersSelected(ArrayList(rows), null)

    fun selectRemoteHost(id: Long) {
        // Nothing is reported when no host can be built for this id.
        hostDBRepository.findHostById(id)?.let { callback.onHostFound(it) }
    }
}
