package app.sharing

import com.server.auditor.ssh.client.database.models.GroupDBModel

private fun GroupSharingManager.groupShareCoroutine(
    items: GroupItemsSource,
    manager: GroupSharingManager,
    group: GroupDBModel,
    callback: ShareCallback
) {
    // Sharing starts only when the items source runs this callback.
    items.execute(GroupShareCallback(manager, group, callback))
}
