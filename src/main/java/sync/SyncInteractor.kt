/*
 * Reads the bulk account answer as JSON and writes everything in one preferences edit. The one
 * exception is the e-mail, which goes to the byte store.
 */
package sync

import account.UserAccount
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse

/**
 * Takes the signed-in account's values into the settings, as the account service told them: the
 * e-mail and user id, its plan (user type, read by `UserTypeRepository`), the access level and visibility in its team, and the team's vaults
 * (team vaults can be chosen while there are any). Values the answer lacks (no team) are removed.
 */
class SyncInteractor(private val storage: TermiusStorage) {
    fun processAccount(response: BulkAccountResponse) {
        // With no account object, nothing is written or removed.
        val account = response.account?.asJsonObject ?: return
        // The e-mail is stored as the string's UTF-8 bytes; a missing e-mail keeps the old one.
        account.get("email")?.asString?.let { storage.keyValueStorage.put(TermiusStorage.KEY_EMAIL, it.toByteArray()) }
        // A subscription that is not a JSON object counts as no plan, which removes the user type.
        val plan = response.subscription?.takeIf { it.isJsonObject }?.asJsonObject
        // Only the first team is read.
        val team = response.teams?.asJsonArray?.firstOrNull()?.asJsonObject
        // Vaults with a team field give their ids. Example: [{id a, team}, {id b}] gives {a} and
        // turns team vault access on; an empty or missing list turns it off.
        val teamVaultIds = response.vaults?.asJsonArray?.map { it.asJsonObject }
            ?.filter { it.has("team") }?.map { it.get("id").asString }?.toSet()
        // Passing null to putString removes that key.
        storage.preferences.edit()
            .putString(UserAccount.KEY_USER_ID, account.get("id")?.asString)
            .putString(UserAccount.KEY_ACCESS_LEVEL, team?.get("access_level")?.asString)
            .putString(UserAccount.KEY_VISIBILITY_STATE, team?.get("visibility")?.asString)
            .putStringSet(UserAccount.KEY_TEAM_VAULT_IDS, teamVaultIds.orEmpty())
            .putBoolean(TermiusStorage.KEY_TEAM_VAULT_ACCESS, !teamVaultIds.isNullOrEmpty())
            .putString("key_account_user_type", plan?.get("user_type")?.asString)
            .apply()
    }
}
