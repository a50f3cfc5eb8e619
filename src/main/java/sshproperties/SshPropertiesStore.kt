/*
 * Loads the config row by local id and copies the port and mosh flag from the properties. It then
 * sets the shared flag, marks the row changed and writes it back.
 */
package sshproperties

import com.server.auditor.ssh.client.database.models.SyncableModel
import com.server.auditor.ssh.client.models.properties.SshProperties
import core.App

/** Writes a host's SSH settings into its SSH config row, for the next sync to carry. */
object SshPropertiesStore {
    @JvmStatic
    fun saveSshProperties(sshConfigId: Long?, properties: SshProperties?, shared: Boolean) {
        val adapter = App.getInstance().sshConfigDBAdapter
        // With a null id, or no row for it, nothing is written.
        val config = sshConfigId?.let { adapter.getItemByLocalId(it) } ?: return
        // Null properties keep the stored port and mosh flag but still set the shared flag and the
        // status.
        properties?.port?.let { config.port = it }
        properties?.let { config.isUseMosh = it.isUseMosh }
        config.isShared = shared
        config.status = SyncableModel.STATUS_CHANGED
        adapter.putItem(config)
    }
}
