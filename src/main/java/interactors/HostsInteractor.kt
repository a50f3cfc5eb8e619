/*
 * Loads one level of a vault's tree at a time and reports it through the callback. selectGroup
 * sets the current group and reloads. selectHost checks that the host exists before reporting it.
 * setSelectionEnabled(false) clears the picked host, and either value reloads.
 */
package interactors

import app.sharing.ConnectionItem
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import repository.HostRepository

/**
 * The groups and hosts of one vault ([encryptedWith], null: personal), a group at a time; picks a
 * host.
 */
class HostsInteractor(
    private val hostDBAdapter: HostsDBAdapter,
    private val groupDBAdapter: GroupDBAdapter,
    private val hostRepository: HostRepository,
    private val encryptedWith: Long?,
    private val callback: Callback
) {

    interface Callback {
        fun onContainersLoaded(containers: List<*>, selectedGroup: Long)
        fun onHostSelected(hostId: Long)
    }

    private var groupId: Long? = null
    private var selectedHostId: Long? = null

    /** Opens a group (-1: the top level). */
    fun selectGroup(groupId: Int) {
        // -1 becomes null, meaning the top level; any other value is kept, so 12 becomes 12L.
        this.groupId = groupId.toLong().takeIf { it != -1L }
        loadContainers()
    }

    fun selectHost(hostId: Long) {
        // An id with no stored host is ignored: nothing changes and no callback fires.
        if (hostRepository.findHostById(hostId) == null) return
        selectedHostId = hostId
        callback.onHostSelected(hostId)
    }

    /** Turned off, no host is picked and the current group is shown again. */
    fun setSelectionEnabled(enabled: Boolean) {
        if (!enabled) selectedHostId = null
        loadContainers()
    }

    private fun loadContainers() {
        // Both filters compare Long? values, so a null encryptedWith matches only personal items
        // and a null groupId matches only top-level ones. Groups sort by label, ignoring case.
        val groups = groupDBAdapter.itemListWhichNotDeleted
            .filter { it.parentGroupId == groupId && it.encryptedWith == encryptedWith }
            .sortedBy { it.label.orEmpty().lowercase() }
            .map { ConnectionItem(it) }
        // A host with no label sorts by its address. A host with neither sorts as an empty string,
        // ahead of every named one.
        val hosts = hostDBAdapter.itemListWhichNotDeleted
            .filter { it.groupId == groupId && it.encryptedWith == encryptedWith }
            .sortedBy { (it.label ?: it.address).orEmpty().lowercase() }
            .map { ConnectionItem(it) }
        // Groups come before hosts. The top level is reported as -1, the same value selectGroup
        // takes.
        callback.onContainersLoaded(groups + hosts, groupId ?: -1L)
    }
}
