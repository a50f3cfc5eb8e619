/*
 * Registers a callback with the source's selection request, so the group is shared when that
 * callback runs.
 */
package app.sharing

import com.server.auditor.ssh.client.database.models.GroupDBModel

internal fun GroupSharingManager.groupShareCoroutine(
    items: GroupItemsSource,
    manager: GroupSharingManager,
    group: GroupDBModel,
    callback: ShareCallback
) {
    items.requestSelection(GroupShareCallback(manager, group, callback))
}
