/*
 * Puts hosts into a group and then shares the group: each id is loaded, given the group's database
 * id and saved, then shareGroup runs with the flag.
 */
package app.sharing

import com.server.auditor.ssh.client.database.models.GroupDBModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GroupSharingManager.hostGroupAssignCoroutine(
    ids: Array<Long>,
    manager: GroupSharingManager,
    group: GroupDBModel,
    flag: Boolean,
    callback: ShareCallback
) {
    try {
        // All hosts are loaded before any is saved, so a lookup that throws leaves every host
        // unchanged.
        val hosts = ids.map {
            manager.hostsRepository.getItemByLocalId(it)
        }
        hosts.forEach { host ->
            host.groupId = group.idInDatabase
            manager.hostsStore.putItem(host)
        }

        manager.shareGroup(group, flag, callback)
    } catch (e: Exception) {
        // Report the error on the main thread
        withContext(Dispatchers.Main) {
            notifyShareError(callback, e)
        }
    }
}
