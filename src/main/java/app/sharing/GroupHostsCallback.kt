package app.sharing

import com.server.auditor.ssh.client.database.models.GroupDBModel

internal class GroupHostsCallback(
    private val manager: GroupSharingManager,
    private val group: GroupDBModel,
    private val ids: Array<Long>,
    private val flag: Boolean,
    private val callback: ShareCallback
) : () -> Unit {
    override fun invoke() {
        // Passes the same ids given to requestMove, so the shared hosts match the loaded set.
        manager.shareGroupHosts(group, ids, flag, callback)
    }
}
