/*
 * Starts a full sync through the sync helper whenever a host is reported changed, whatever the
 * change was.
 */
package repository

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper

/** Host edits that other screens make (a key attached, ...), each followed by a sync. */
class HostManager(
    private val syncServiceHelper: SyncServiceHelper,
) {

    fun onHostChanged() {
        syncServiceHelper.startFullSync()
    }
}
