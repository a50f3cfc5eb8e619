package account

import com.server.auditor.ssh.client.app.TermiusStorage

/**
 * The signed-in account as sign-in left it in the settings: its default vault (null = the personal
 * vault), its team vaults, whether the user is visible to the team, and the user's id.
 */
object UserAccount {

    const val KEY_DEFAULT_VAULT_ID = "default_vault_id"
    const val KEY_VISIBILITY_STATE = "visibility_state"
    const val KEY_USER_ID = "user_id"
    const val KEY_ACCESS_LEVEL = "access_level"

    @JvmField
    val instance: UserAccount = this
    const val KEY_TEAM_VAULT_IDS = "team_vault_ids"

    private val preferences get() = TermiusStorage.getInstance().preferences

    @JvmStatic
    fun getDefaultVaultId(): Long? =
        if (preferences.contains(KEY_DEFAULT_VAULT_ID)) preferences.getLong(KEY_DEFAULT_VAULT_ID, 0L) else null

    /** The team vaults the user may save to (their ids); none without a team. */
    @JvmStatic
    fun getVaults(): List<Any> =
        preferences.getStringSet(KEY_TEAM_VAULT_IDS, emptySet()).orEmpty().mapNotNull { it.toLongOrNull() }.sorted()

    @JvmStatic
    val visibilityState: String?
        get() = preferences.getString(KEY_VISIBILITY_STATE, null)

    @JvmStatic
    fun currentUserId(): String = preferences.getString(KEY_USER_ID, null).orEmpty()

    /** The account's access to the team's data ("FullAccess" for a full member), or null. */
    fun getAccessLevel(): String? = preferences.getString(KEY_ACCESS_LEVEL, null)
}
