package repository

import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshRemoteConfigDBAdapter
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.SyncableModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper

/** Host edits that other screens make (a key attached, ...), each followed by a sync. */
class HostManager(
    private val hostsDBAdapter: HostsDBAdapter,
    private val sshConfigDBAdapter: SshRemoteConfigDBAdapter,
    private val syncServiceHelper: SyncServiceHelper,
) {

    /** The host's SSH settings row, made first for a host that has none; null for no such host. */
    fun getOrCreateSshConfigId(hostId: Long): Long? {
        val host = hostsDBAdapter.getItemByLocalId(hostId) ?: return null
        host.sshConfigId?.let { return it }
        val config = SshRemoteConfigDBModel().apply { status = SyncableModel.STATUS_CHANGED }
        val configId = sshConfigDBAdapter.putItem(config)
        val updated = HostDBModel(host.label, host.address, configId, host.telnetConfigId, host.groupId).apply {
            idInDatabase = host.idInDatabase
            idOnServer = host.idOnServer
            encryptedWith = host.encryptedWith
            isShared = host.isShared
            status = SyncableModel.STATUS_CHANGED
        }
        hostsDBAdapter.editByLocalId(hostId, updated.toContentValues())
        return configId
    }

    fun onHostChanged() {
        syncServiceHelper.startFullSync()
    }
}
