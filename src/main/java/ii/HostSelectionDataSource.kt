/*
 * Filters the adapters' non-deleted lists in memory: groups by parent id, hosts by group id, or
 * all hosts unfiltered.
 */
package ii

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel

/** The groups and hosts the host picker browses; a null group id stands for the top level. */
class HostSelectionDataSource(
    private val groupDBAdapter: GroupDBAdapter,
    private val hostDBAdapter: HostsDBAdapter
) {

    /**
     * Every call reads the whole list. Kotlin == on Long? compares values, so a null id matches
     * only top-level items.
     */
    fun getGroups(parentGroupId: Long?): List<GroupDBModel> =
        groupDBAdapter.itemListWhichNotDeleted.filter { it.parentGroupId == parentGroupId }

    fun getHosts(groupId: Long?): List<HostDBModel> =
        hostDBAdapter.itemListWhichNotDeleted.filter { it.groupId == groupId }

    fun getAllHosts(): List<HostDBModel> = hostDBAdapter.itemListWhichNotDeleted
}
