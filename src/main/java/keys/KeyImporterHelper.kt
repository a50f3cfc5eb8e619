package keys

import app.sharing.HostItem
import app.sharing.HostListItem
import app.sharing.SelectHostItem
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedSshConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.models.SyncableModel
import core.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repository.HostManager
import repository.HostRepository

/**
 * Links keys and hosts through identities: a host's SSH settings use an identity, and the identity
 * holds the key. Lists the hosts whose identity uses a key, and attaches a key to a host.
 */
class KeyImporterHelper(
    private val identityDBAdapter: IdentityDBAdapter,
    sshConfigIdentityDBAdapter: SshConfigIdentityDBAdapter,
    sharedSshConfigIdentityDBAdapter: SharedSshConfigIdentityDBAdapter,
    private val hostRepository: HostRepository,
    private val sshKeyDBAdapter: SshKeyDBAdapter,
    private val hostManager: HostManager,
    private val callback: Callback,
) {

    interface Callback {
        fun onKeyListChanged(list: ArrayList<HostListItem>)

        fun onCloseRequested() {}

        fun onKeyIdRequested() {}
    }

    /** Makes the identity use the key. */
    suspend fun linkIdentity(identityId: Long, keyId: Int, isShared: Boolean) {
        withContext(Dispatchers.IO) {
            val identity = identityDBAdapter.getItemByLocalId(identityId) ?: return@withContext
            identity.sshKeyId = keyId.toLong()
            identity.status = SyncableModel.STATUS_CHANGED
            identityDBAdapter.editByLocalId(identityId, identity.toContentValues())
            hostManager.onHostChanged()
        }
        loadIdentities(keyId, isShared, true)
    }

    /** Attaches the key to the host as the keychain does (HostEditor). */
    suspend fun moveKey(hostId: Long, keyId: Int, isShared: Boolean) {
        withContext(Dispatchers.IO) {
            val host = hostRepository.findHostById(hostId) ?: return@withContext
            host.safeSshProperties.sshKey = sshKeyDBAdapter.getItemByLocalId(keyId.toLong())
            App.getInstance().getHostEditor(App.getInstance().syncServiceHelper).updateHost(host)
        }
        loadIdentities(keyId, isShared, true)
    }

    /** Finds the hosts that connect with the key (HostRepository's rule) and hands them to the callback. */
    suspend fun loadIdentities(keyId: Int, isShared: Boolean, isEditable: Boolean) {
        val items = withContext(Dispatchers.IO) {
            val list = ArrayList<HostListItem>()
            App.getInstance().hostDBAdapter.itemListWhichNotDeleted
                .mapNotNull { hostRepository.findHostById(it.idInDatabase) }
                .filter { it.sshProperties?.sshKey?.idInDatabase == keyId.toLong() }
                .forEach { list.add(HostItem(it)) }
            // An editable key can be attached to one more host from the end of the list.
            if (isEditable) list.add(SelectHostItem())
            list
        }
        callback.onKeyListChanged(items)
    }
}
