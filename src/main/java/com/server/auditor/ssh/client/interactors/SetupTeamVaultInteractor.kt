/*
 * Runs entirely on the IO dispatcher and returns a Result instead of throwing for the failures it
 * catches. The steps run in a fixed order: API key, account request, team vault id, storing the
 * account, the per-item changes, and finally a full sync. Any early return leaves the local items
 * untouched.
 */
package com.server.auditor.ssh.client.interactors

import app.sharing.GroupSharingManager
import app.sync.keys.SyncKeyClient
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.database.models.SyncableModel
import com.server.auditor.ssh.client.models.TypedEntityIdentifier
import core.App
import sk.CredentialsSharingChecker
import sync.SyncInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * Sets up the team vault for the items the flow was started with: the team account is read from
 * the sync server first (an account without a team vault ends there) and kept as sign-in keeps it;
 * then groups and hosts move into the team vault (they become shared, the groups with the chosen
 * credentials mode), and with shared credentials keys and identities too (re-created there as the
 * key editor's vault move does).
 * A full sync carries the change.
 */
class SetupTeamVaultInteractor(private val syncKeyClient: SyncKeyClient = SyncKeyClient()) {

    enum class Result { DONE, NETWORK_ERROR, INTERNAL_ERROR }

    suspend fun setUp(entities: List<*>, sharedCredentials: Boolean): Result = withContext(Dispatchers.IO) {
        // With no stored API key, setup ends before any network call.
        val apiKey = TermiusStorage.getInstance().getApiKey() ?: return@withContext Result.INTERNAL_ERROR
        syncKeyClient.apiKey = apiKey
        val account = try {
            syncKeyClient.requestBulkAccount()
        } catch (e: IOException) {
            return@withContext Result.NETWORK_ERROR
        } catch (e: Exception) {
            return@withContext Result.INTERNAL_ERROR
        }
        // An account without a team has no team vault to set up.
        val vaultId = account.vaults?.asJsonArray?.map { it.asJsonObject }?.firstOrNull { it.has("team") }
            ?.get("id")?.asLong ?: return@withContext Result.INTERNAL_ERROR
        // Runs only after a team vault has been found, so an account without one is never stored.
        SyncInteractor(TermiusStorage.getInstance()).processAccount(account)
        val app = App.getInstance()
        val sharingManager = GroupSharingManager()
        // For example, sharedCredentials false gives every group "no_credentials_sharing".
        val mode = if (sharedCredentials) "credentials_sharing" else "no_credentials_sharing"
        // Items that are not TypedEntityIdentifier, or whose type matches none of the four
        // classes, are skipped, and so is a local id with no row.
        entities.filterIsInstance<TypedEntityIdentifier>().forEach { entity ->
            when (entity.type) {
                GroupDBModel::class.java -> app.groupDBAdapter.getItemByLocalId(entity.id)?.let { group ->
                    group.credentialsMode = mode
                    group.isShared = true
                    // The group is marked as changed, so the full sync below carries it.
                    group.status = SyncableModel.STATUS_CHANGED
                    app.groupDBAdapter.putItem(group)
                    sharingManager.updateGroupSharing(group, true)
                }
                HostDBModel::class.java -> sharingManager.setItemShared(entity.id, true)
                // Keys and identities are left alone without shared credentials. For example, with
                // [group 5, key 7] and false, only group 5 changes.
                SshKeyDBModel::class.java -> if (sharedCredentials) CredentialsSharingChecker.recreate(entity.id, vaultId)
                IdentityDBModel::class.java -> if (sharedCredentials) app.identityDBAdapter.getItemByLocalId(entity.id)?.let {
                    it.isShared = true
                    // The identity is tied to the team vault id found above.
                    it.encryptedWith = vaultId
                    app.identityApiAdapter.putItem(it)
                }
            }
        }
        // Waits for the full sync only if one was started, and returns DONE whatever the sync's
        // outcome.
        app.syncServiceHelper.startFullSync()?.join()
        Result.DONE
    }
}
