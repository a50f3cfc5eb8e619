// Stand-in for the team-sharing check of the vendor's sync server: moving credentials into a
// vault re-creates them there on the server. Here the saved key is the re-created one, reported
// back at once; the sync that follows uploads it.
package sk

import app.sync.identity.IdentitySyncState
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import nk.RecreatedCredentialsInfo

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

    @JvmStatic
    fun check(keys: List<SshKeyDBModel>, vaultId: Long?, source: String, listener: Listener) {
        listener.onCredentialsRecreated(RecreatedCredentialsInfo(keys.firstOrNull()?.idInDatabase))
    }
}
