/*
 * Every flag change goes through markShared, which sets the flag, marks the row changed and writes
 * it through the matching store. Group trees are found recursively by parent id. Each operation
 * builds a new SharedItemsProvider holding all live hosts, tags and tag links. startSharing picks
 * between a plain share and one that first deals with chain hosts outside the group, and share
 * reapplies sharing to every shared group before one full sync.
 */
package app.sharing

import android.util.LongSparseArray
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.SyncableModel
import core.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.HostRepository

/**
 * Shares a group with the team: the group, its nested groups and their hosts take the shared flag,
 * and so do the tag links of shared hosts and their tags; links and tags left without a shared
 * host lose it. Each changed row is marked changed, so the next full sync carries it to the server.
 * Hosts that the group's hosts reach through a chain but that sit outside the group are moved into
 * it first, once the user agrees.
 */
class GroupSharingManager @JvmOverloads constructor(
    val hostsRepository: HostRepository = App.getInstance().hostRepository,
    val hostsStore: HostsDBAdapter = App.getInstance().hostDBAdapter,
    private val groupsStore: GroupDBAdapter = App.getInstance().groupDBAdapter,
    private val tagsStore: TagDBAdapter = App.getInstance().tagDBAdapter,
    private val tagHostsStore: TagHostDBAdapter = App.getInstance().tagHostDBAdapter,
    private val chainHostsStore: ChainHostsDBAdapter = App.getInstance().chainHostsDBAdapter,
) {
    /**
     * The main dispatcher lets shareGroup report progress and results on the main thread.
     * SupervisorJob keeps one failed launch from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun startSharing(group: GroupDBModel, flag: Boolean, items: GroupItemsSource, callback: ShareCallback) {
        // This lookup reads the database on the calling thread before any coroutine starts. Its
        // result picks the branch: an empty array means no chain host lies outside the tree.
        val chainHostsOutside = chainHostsOutside(group)
        if (chainHostsOutside.isEmpty()) {
            groupShareCoroutine(items, this, group, callback)
        } else {
            groupHostsCoroutine(items, chainHostsOutside, this, group, flag, callback)
        }
    }

    fun shareGroup(group: GroupDBModel, flag: Boolean, callback: ShareCallback) {
        scope.launch {
            callback.onProgress(TermiusApplication.getContext().getString(R.string.sharing_group_progress, group.label))
            try {
                val provider = withContext(Dispatchers.IO) {
                    // The tree is walked twice. The first copy is flagged and stored, and the
                    // second only supplies group ids to the snapshot that the host, tag-link and
                    // tag pass reads.
                    groupTree(group).forEach { markShared(it, flag, groupsStore::putItem) }
                    itemsOf(groupTree(group)).also { shareCoroutine(this@GroupSharingManager, it, flag) }
                }
                notifyShareResult(callback, ShareResult.Success(provider))
            } catch (e: Exception) {
                notifyShareError(callback, e)
            }
        }
    }

    fun shareGroupHosts(group: GroupDBModel, ids: Array<Long>, flag: Boolean, callback: ShareCallback) {
        // Unlike shareGroup, this whole launch runs on Dispatchers.IO rather than the main thread.
        scope.launch(Dispatchers.IO) {
            hostGroupAssignCoroutine(ids, this@GroupSharingManager, group, flag, callback)
        }
    }

    /** Hosts follow their groups' flag; tag links and tags follow their hosts. */
    fun shareItems(provider: SharedItemsProvider, flag: Boolean) {
        // A host is flagged only when its groupId belongs to the provider's groups; every other
        // live host keeps its flag and is not rewritten. For example, a tree of groups 3 and 7
        // flags the hosts in group 3 or 7 and leaves a host in group 9 alone.
        for (i in 0 until provider.hosts.size()) {
            val host = provider.hosts.valueAt(i)
            if (provider.groups.any { it.idInDatabase == host.groupId }) markShared(host, flag, hostsStore::putItem)
        }
        if (flag) {
            // The hosts looked up here are the same objects flagged in the loop above, so their
            // new flags are seen. A tag shared through one link already carries the flag, so the
            // next link skips it and nothing is written twice.
            provider.tagHosts.filter { !it.isShared && provider.hosts.get(it.hostId)?.isShared == true }.forEach { link ->
                markShared(link, true, tagHostsStore::putItem)
                provider.tags.filter { it.idInDatabase == link.tagId && !it.isShared }
                    .forEach { markShared(it, true, tagsStore::putItem) }
            }
        }
        // These passes run for both flag values. The filters are given the provider after the
        // changes above, so they see the updated flags.
        provider.tagHosts.filter(SharedTagHostFilter(provider)).forEach { markShared(it, false, tagHostsStore::putItem) }
        provider.tags.filter(SharedTagFilter(provider)).forEach { markShared(it, false, tagsStore::putItem) }
    }

    /** Gives the group's tree its own shared flag again, as after a change of its credentials. */
    fun updateGroupSharing(group: GroupDBModel, flag: Boolean) {
        // The tree is shared only if both the caller's flag and the group's own flag are true. For
        // example, flag true on an unshared group passes false, and the tree's hosts are written
        // as unshared.
        shareItems(itemsOf(groupTree(group)), flag && group.isShared)
    }

    /** Gives every shared group's tree its sharing again and sends the vault to the server. */
    fun share() {
        // Every live shared group is a root here. A shared group nested in another shared group is
        // processed once on its own and again inside its ancestor's tree, all before the single
        // full sync.
        groupsStore.itemListWhichNotDeleted.filter { it.isShared }.forEach { updateGroupSharing(it, true) }
        App.getInstance().syncServiceHelper.startFullSync()
    }

    fun setItemShared(hostId: Long, shared: Boolean) {
        // An id with no host returns without writing anything.
        val host = hostsRepository.getItemByLocalId(hostId) ?: return
        markShared(host, shared, hostsStore::putItem)
    }

    private fun <T : SyncableModel> markShared(item: T, shared: Boolean, store: (T) -> Long) {
        // Marking the row changed lets the next full sync pick it up; the store writes both flag
        // and status, and its Long result is ignored.
        item.isShared = shared
        item.status = SyncableModel.STATUS_CHANGED
        store(item)
    }

    /**
     * Depth-first: the group itself, then each child's whole subtree. Parent links must not form a
     * cycle, since the recursion follows them without a visited set.
     */
    private fun groupTree(group: GroupDBModel): List<GroupDBModel> =
        listOf(group) + groupsStore.getItemsListByGroupId(group.idInDatabase).flatMap { groupTree(it) }

    /**
     * Every call reads all live hosts, tags and tag links, not just the tree's, which is why
     * shareItems filters hosts by group id itself.
     */
    private fun itemsOf(groups: List<GroupDBModel>) = SharedItemsProvider(
        groups,
        LongSparseArray<com.server.auditor.ssh.client.database.models.HostDBModel>().apply {
            // Hosts are keyed by local id so that tag links can find their host with get(hostId).
            hostsStore.itemListWhichNotDeleted.forEach { put(it.idInDatabase, it) }
        },
        tagsStore.itemListWhichNotDeleted,
        tagHostsStore.itemListWhichNotDeleted,
    )

    /** Live hosts outside the group's tree that a chain of a host inside it goes through. */
    private fun chainHostsOutside(group: GroupDBModel): Array<Long> {
        // Chains are matched to the tree through the ssh config ids of its live hosts, so a host
        // without a config id adds no chain. For example, a tree holding hosts 10 and 11 whose
        // chains list 11, 20 and 20 gives [20], provided host 20 exists. Host 11 is dropped as
        // inside, and distinct removes the duplicate.
        val groupIds = groupTree(group).map { it.idInDatabase }.toSet()
        val inside = hostsStore.itemListWhichNotDeleted.filter { it.groupId in groupIds }
        val configIds = inside.mapNotNull { it.sshConfigId }.toSet()
        val insideIds = inside.map { it.idInDatabase }.toSet()
        return chainHostsStore.itemListWhichNotDeleted.filter { it.sshConfigId in configIds }
            .flatMap { it.hostIds }.distinct()
            .filter { it !in insideIds && hostsRepository.findHostById(it) != null }
            .toTypedArray()
    }
}
