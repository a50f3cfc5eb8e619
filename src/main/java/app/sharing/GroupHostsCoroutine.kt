/*
 * Asks the items source to move the given host ids, passing a callback that then shares those same
 * hosts into the group.
 */
package app.sharing

import com.server.auditor.ssh.client.database.models.GroupDBModel

internal fun GroupSharingManager.groupHostsCoroutine(
    items: GroupItemsSource,
    ids: Array<Long>,
    manager: GroupSharingManager,
    group: GroupDBModel,
    flag: Boolean,
    callback: ShareCallback
) {
    // The group, ids, flag and callback are captured now and used only when the source calls back.
    items.requestMove(ids, GroupHostsCallback(manager, group, ids, flag, callback))
}
