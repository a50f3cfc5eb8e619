/*
 * Re-creates SSH keys in another vault through the API adapters and reports the outcome to a
 * listener. check runs recreate on each key in turn and passes the last id actually created, or
 * null if none was, to onCredentialsRecreated. recreate collects the key's certificates and
 * identities before changing anything, posts the new key, re-points the dependents at it, and
 * deletes the old key last.
 */
package sk

import app.sharing.CertificateKeyMatcher
import app.sync.identity.IdentitySyncState
import com.server.auditor.ssh.client.database.models.SshCertificateDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import core.App
import nk.RecreatedCredentialsInfo

/**
 * Moves keys between vaults. A vault's items are encrypted for that vault, so a key that changes
 * vault is re-created there: a new row in the target vault (shared when it is a team's), its
 * certificates re-created with it and the identities that use it pointed at the new row; the old
 * row is deleted. The next full sync carries both to the server. A key already in the target vault
 * stays as it is.
 */
object CredentialsSharingChecker {

    interface Listener {
        fun onCredentialsRecreated(recreatedCredentialsInfo: RecreatedCredentialsInfo)

        fun onKeysMoved(
            sourceEntitiesToMove: ArrayList<*>,
            conflictsEntities: IdentitySyncState,
            targetVaultId: Long?,
            credentialsMode: String
        )
    }

    /** Re-creates [keys] in the vault [vaultId] (null: the personal vault); reports the last new id. */
    @JvmStatic
    fun check(keys: List<SshKeyDBModel>, vaultId: Long?, source: String, listener: Listener) {
        var recreatedId: Long? = null
        // Keys that are missing or already in the vault give null and leave recreatedId as it was:
        // keys A (new id 7) then B (already there) report 7.
        keys.forEach { key -> recreate(key.idInDatabase, vaultId)?.let { recreatedId = it } }
        listener.onCredentialsRecreated(RecreatedCredentialsInfo(recreatedId))
    }

    @JvmStatic
    fun recreate(keyId: Long, vaultId: Long?): Long? {
        val app = App.getInstance()
        // A key id with no row is skipped with null.
        val old = app.sshKeyDBAdapter.getItemByLocalId(keyId) ?: return null
        // A null vaultId stands for the personal vault, so a key with null encryptedWith is
        // already there and stays untouched.
        if (old.encryptedWith == vaultId) return null
        // Dependents are collected from the old row before anything is posted, so they are matched
        // against the old key and old id.
        val certificates = app.sshCertificateDBAdapter.itemListWhichNotDeleted.filter(CertificateKeyMatcher(old))
        val identities = app.identityDBAdapter.itemListWhichNotDeleted.filter { it.sshKeyId == keyId }

        val moved = app.sshKeyDBAdapter.getItemByLocalId(keyId).apply {
            // Server id 0 makes the post create a new row; isShared is true for every non-null
            // vault id.
            idOnServer = 0
            encryptedWith = vaultId
            isShared = vaultId != null
        }
        // A null id throws here, before any certificate or identity is touched, so the old key is
        // left as it was.
        val newId = app.sshKeyApiAdapter.postItem(moved)!!
        certificates.forEach {
            // Each certificate is posted again pointing at the new key with its shared flag, then
            // the old certificate is deleted.
            app.sshCertificateApiAdapter.postItem(SshCertificateDBModel(it.material, newId, moved.isShared))
            app.sshCertificateApiAdapter.deleteItem(it)
        }
        identities.forEach {
            // Identities keep their rows and are updated in place to the new key id.
            it.sshKeyId = newId
            app.identityApiAdapter.putItem(it)
        }
        // The old key is deleted last, once nothing refers to it.
        app.sshKeyApiAdapter.deleteItem(old)
        return newId
    }
}
