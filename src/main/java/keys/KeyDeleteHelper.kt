/*
 * Deletes an SSH key together with what depends on it: the key's certificates go through the
 * certificate API adapter, each identity not already deleted that used the key is detached and
 * marked changed, and then the key itself is deleted before the callback learns where it lived.
 */
package keys

import analytics.AnalyticsEvents
import app.identityselect.SelectionCallback
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshCertificateDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import com.server.auditor.ssh.client.database.models.SyncableModel
import com.server.auditor.ssh.client.synchronization.api.adapters.SshCertificateApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.SshKeyApiAdapter
import core.App

/**
 * Deletes a key with its certificates; identities that used the key keep their other credentials.
 * The callback hears of it once the rows are gone (or marked for deletion on the server).
 */
class KeyDeleteHelper(
    private val source: AnalyticsEvents.KeychainItemType?,
    private val sshKeyDBAdapter: SshKeyDBAdapter = App.getInstance().sshKeyDBAdapter,
    private val sshKeyApiAdapter: SshKeyApiAdapter = App.getInstance().sshKeyApiAdapter,
    private val certificateDBAdapter: SshCertificateDBAdapter = App.getInstance().sshCertificateDBAdapter,
    private val certificateApiAdapter: SshCertificateApiAdapter = App.getInstance().sshCertificateApiAdapter,
    private val identityDBAdapter: IdentityDBAdapter = App.getInstance().identityDBAdapter,
) {

    fun deleteKey(localId: Long, isShared: Boolean, callback: SelectionCallback?) {
        // Certificates are found by the key's local id.
        certificateDBAdapter.getCertificatesBySshKeyId(localId).forEach { certificateApiAdapter.deleteItem(it) }
        identityDBAdapter.itemListWhichNotDeleted
            .filter { it.sshKeyId == localId }
            .forEach {
                // Marked changed so the identity's detachment from the key is kept as a local edit
                // for sync.
                it.sshKeyId = null
                it.status = SyncableModel.STATUS_CHANGED
                identityDBAdapter.editByLocalId(it.idInDatabase, it.toContentValues())
            }
        val key = sshKeyDBAdapter.getItemByLocalId(localId)
        key?.let { sshKeyApiAdapter.deleteItem(it) }
        // A key with a positive server id counts as CLOUD; id 0, or a key that was not found,
        // counts as LOCAL, and the callback still runs in that case.
        callback?.onSelectionChanged(
            if ((key?.idOnServer ?: 0L) > 0L) AnalyticsEvents.KeychainItemLocation.CLOUD else AnalyticsEvents.KeychainItemLocation.LOCAL,
            source ?: AnalyticsEvents.KeychainItemType.SSH_KEY
        )
    }
}
