/*
 * Deferred step that shares the stored group through the stored manager when invoked, always with
 * the flag set to true.
 */
package app.sharing

import com.server.auditor.ssh.client.database.models.GroupDBModel

internal class GroupShareCallback(
    private val manager: GroupSharingManager,
    private val group: GroupDBModel,
    private val callback: ShareCallback,
) : () -> Unit {
    override fun invoke() {
        manager.shareGroup(group, true, callback)
    }
}
