package com.server.auditor.ssh.client.app

import account.UserAccount
import android.content.Context
import android.content.SharedPreferences
import app.pincode.Base64PreferenceStorage
import com.google.gson.Gson
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import crypto.StringCipher
import storage.KeyValueStorage
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * The app's settings and account store, on SharedPreferences of the application context. The
 * account values (signed in, plan, team) are written by the sign-in and sync code from what the
 * server says; here they are only kept and read.
 */
class TermiusStorage private constructor(private val context: Context) {

    /** User settings (sort orders, terminal, security). */
    val preferences: SharedPreferences =
        context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE)

    /** Values that hold nothing secret: flags, screens seen, debug switches. */
    val insensitiveKeyValueRepository: SharedPreferences =
        context.getSharedPreferences(INSENSITIVE_FILE, Context.MODE_PRIVATE)

    /** Account and key material, stored under hashed keys as Base64. */
    val keyValueStorage: KeyValueStorage =
        Base64PreferenceStorage(context.getSharedPreferences(SECURE_FILE, Context.MODE_PRIVATE))

    /** Texts kept encrypted in the secure store (the app-lock mark). */
    val cipher: StringCipher by lazy { StringCipher(keyValueStorage) }

    /** The user settings, under the name the terminal code reads them by. */
    fun getSharedPreferences(): SharedPreferences = preferences

    /** The signature a biometric prompt is to unlock for an SSH login, while one waits. */
    var cryptoObject: androidx.biometric.BiometricPrompt.CryptoObject? = null

    fun isLoggedIn(): Boolean = preferences.getBoolean(KEY_LOGGED_IN, false)

    fun hasPremiumAccess(): Boolean = preferences.getBoolean(KEY_PREMIUM_ACCESS, false)

    fun canManageSharedItems(): Boolean = preferences.getBoolean(KEY_MANAGE_SHARED_ITEMS, false)

    fun canEditSharedData(): Boolean = preferences.getBoolean(KEY_EDIT_SHARED_DATA, false)

    fun isSharedItemsDeletionAllowed(): Boolean =
        preferences.getBoolean(KEY_SHARED_ITEMS_DELETION, false)

    /** Team vaults can be chosen (the plan includes them). */
    fun hasTeamVaultAccess(): Boolean = preferences.getBoolean(KEY_TEAM_VAULT_ACCESS, false)

    private val syncInProgress = androidx.lifecycle.MutableLiveData(false)

    /** True while a sync with the server runs. */
    fun getSyncInProgress(): androidx.lifecycle.LiveData<Boolean> = syncInProgress

    fun setSyncInProgress(inProgress: Boolean) = syncInProgress.postValue(inProgress)

    var isSyncEnabled: Boolean
        get() = preferences.getBoolean(KEY_SYNC_ENABLED, false)
        set(value) = preferences.edit().putBoolean(KEY_SYNC_ENABLED, value).apply()

    val isDataShared: Boolean
        get() = insensitiveKeyValueRepository.getBoolean(KEY_DATA_SHARED, false)

    fun updateDataShared(shared: Boolean) =
        insensitiveKeyValueRepository.edit().putBoolean(KEY_DATA_SHARED, shared).apply()

    fun isSnippetsEnabled(): Boolean = insensitiveKeyValueRepository.getBoolean(KEY_SNIPPETS_ENABLED, true)

    fun isSharedHostsEnabled(): Boolean =
        insensitiveKeyValueRepository.getBoolean(KEY_SHARED_HOSTS_ENABLED, false)

    fun isCertificatesEnabled(): Boolean =
        insensitiveKeyValueRepository.getBoolean(KEY_CERTIFICATES_ENABLED, false)

    fun isKeepScreenOn(): Boolean = preferences.getBoolean(KEY_KEEP_SCREEN_ON, false)

    fun isScreenProtectionEnabled(): Boolean = preferences.getBoolean(KEY_SCREEN_PROTECTION, false)

    /** The multikey list as stored JSON bytes, or null when there is none. */
    fun getMultiKeysData(): ByteArray? = keyValueStorage.get(KEY_MULTI_KEYS, ByteArray(0)).takeIf { it.isNotEmpty() }

    val teamName: ByteArray?
        get() = keyValueStorage.get(KEY_TEAM_NAME, ByteArray(0)).takeIf { it.isNotEmpty() }

    fun getUsernameBytes(): ByteArray? = keyValueStorage.get(KEY_USERNAME, ByteArray(0)).takeIf { it.isNotEmpty() }

    fun getEmailBytes(): ByteArray? = keyValueStorage.get(KEY_EMAIL, ByteArray(0)).takeIf { it.isNotEmpty() }

    /** Sync is set up when an account is signed in. */
    fun isSyncConfigured(): Boolean = isLoggedIn()

    fun isSecureSyncEnabled(): Boolean = isSyncEnabled

    /** The sync mode the debug panel picks (0, 1 or 2). */
    val syncInfo: Int
        get() = insensitiveKeyValueRepository.getInt(KEY_SYNC_MODE, 0)

    fun applyMode(mode: Int) = insensitiveKeyValueRepository.edit().putInt(KEY_SYNC_MODE, mode).apply()

    /** This device's token, made on first use. */
    val deviceToken: String
        get() = insensitiveKeyValueRepository.getString(KEY_DEVICE_TOKEN, null)
            ?: java.util.UUID.randomUUID().toString().also {
                insensitiveKeyValueRepository.edit().putString(KEY_DEVICE_TOKEN, it).apply()
            }

    /** Forgets every setting and the secure values; the next getInstance() starts afresh. */
    fun clear() {
        preferences.edit().clear().commit()
        insensitiveKeyValueRepository.edit().clear().commit()
        keyValueStorage.clear()
        instance = null
    }

    val accountStatus: String?
        get() = preferences.getString(KEY_ACCOUNT_STATUS, null)

    val personalSubscriptionValidFrom: String
        get() = preferences.getString(KEY_PERSONAL_SUBSCRIPTION_FROM, null) ?: ""

    val personalSubscriptionValidUntil: String
        get() = preferences.getString(KEY_PERSONAL_SUBSCRIPTION_UNTIL, null) ?: ""

    val isTeamTrialOwner: Boolean
        get() = preferences.getBoolean(KEY_TEAM_TRIAL_OWNER, false)

    /** The signed-in account's API key, or null when no account is signed in. */
    fun getApiKey(): ApiKey? =
        keyValueStorage.get(KEY_API_KEY, ByteArray(0)).takeIf { it.isNotEmpty() }
            ?.let { Gson().fromJson(String(it), ApiKey::class.java) }

    /** Keeps the API key of the account just signed in and marks the account signed in. */
    fun saveApiKey(apiKey: ApiKey) {
        keyValueStorage.put(KEY_API_KEY, Gson().toJson(apiKey).toByteArray())
        preferences.edit().putBoolean(KEY_LOGGED_IN, true).apply()
    }

    /** The account's own key, which the synced texts are sealed with; null before a sign-in with the password. */
    fun getAccountKey(): ByteArray? = keyValueStorage.get(KEY_ACCOUNT_KEY, ByteArray(0)).takeIf { it.isNotEmpty() }

    /**
     * Keeps the account's key, made from its password by PBKDF2 (HMAC-SHA256, 600 000 rounds) salted with
     * its e-mail, so every device of the account makes the same.
     */
    fun saveAccountKey(email: String, password: ByteArray) =
        keyValueStorage.put(KEY_ACCOUNT_KEY, SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(
            PBEKeySpec(String(password).toCharArray(), email.lowercase().toByteArray(), 600_000, 256)).encoded)

    /**
     * Forgets the signed-in account: its API key, its key, the signed-in mark, what sign-in kept of it
     * (`SyncInteractor.processAccount`: e-mail, user id, access level, visibility, plan, team vaults) and the sync switch.
     */
    fun signOut() {
        keyValueStorage.remove(KEY_API_KEY)
        keyValueStorage.remove(KEY_ACCOUNT_KEY)
        keyValueStorage.remove(KEY_EMAIL)
        preferences.edit().putBoolean(KEY_LOGGED_IN, false).remove(KEY_TEAM_VAULT_ACCESS)
            .remove(UserAccount.KEY_TEAM_VAULT_IDS).remove(KEY_SYNC_ENABLED).remove(UserAccount.KEY_USER_ID)
            .remove(UserAccount.KEY_ACCESS_LEVEL).remove(UserAccount.KEY_VISIBILITY_STATE).remove("key_account_user_type").apply()
    }

    /** Whether the sign-in e-mail screen was seen before (a returning user). */
    fun isReturningUser(): Boolean = insensitiveKeyValueRepository.getBoolean(KEY_ENTER_EMAIL_VISITED, false)

    fun setEnterEmailScreenVisited(visited: Boolean) =
        insensitiveKeyValueRepository.edit().putBoolean(KEY_ENTER_EMAIL_VISITED, visited).apply()

    fun setSubscriptionPlan(plan: String) = insensitiveKeyValueRepository.edit().putString(KEY_SUBSCRIPTION_PLAN, plan).apply()

    /** Told when a sync ends; null for none. */
    private var syncListener: (() -> Unit)? = null

    fun setSyncListener(listener: (() -> Unit)?) {
        syncListener = listener
    }

    /** Notes that the user's Pro trial has been extended. */
    fun onTrialExtended() = insensitiveKeyValueRepository.edit().putBoolean(KEY_TRIAL_EXTENDED, true).apply()

    companion object {
        private const val SETTINGS_FILE = "settings"
        private const val INSENSITIVE_FILE = "insensitive_settings"
        private const val SECURE_FILE = "secure_settings"

        const val KEY_LOGGED_IN = "is_logged_in"
        const val KEY_API_KEY = "api_key"
        const val KEY_ACCOUNT_KEY = "account_key"
        const val KEY_ENTER_EMAIL_VISITED = "enter_email_screen_visited"
        const val KEY_SUBSCRIPTION_PLAN = "subscription_plan"
        const val KEY_PREMIUM_ACCESS = "has_premium_access"
        const val KEY_MANAGE_SHARED_ITEMS = "can_manage_shared_items"
        const val KEY_EDIT_SHARED_DATA = "can_edit_shared_data"
        const val KEY_SHARED_ITEMS_DELETION = "shared_items_deletion_allowed"
        const val KEY_TEAM_VAULT_ACCESS = "has_team_vault_access"
        const val KEY_SYNC_ENABLED = "sync_enabled"
        const val KEY_DATA_SHARED = "data_shared"
        const val KEY_SNIPPETS_ENABLED = "snippets_enabled"
        const val KEY_SHARED_HOSTS_ENABLED = "shared_hosts_enabled"
        const val KEY_CERTIFICATES_ENABLED = "certificates_enabled"
        const val KEY_KEEP_SCREEN_ON = "keep_screen_on"
        const val KEY_SCREEN_PROTECTION = "screen_protection"
        const val KEY_MULTI_KEYS = "multi_keys"
        const val KEY_TEAM_NAME = "team_name"
        const val KEY_USERNAME = "username"
        const val KEY_SYNC_MODE = "sync_mode"
        const val KEY_DEVICE_TOKEN = "device_token"
        const val KEY_EMAIL = "email"
        const val KEY_ACCOUNT_STATUS = "account_status"
        const val KEY_PERSONAL_SUBSCRIPTION_FROM = "personal_subscription_valid_from"
        const val KEY_PERSONAL_SUBSCRIPTION_UNTIL = "personal_subscription_valid_until"
        const val KEY_TEAM_TRIAL_OWNER = "is_team_trial_owner"
        const val KEY_TRIAL_EXTENDED = "pro_trial_extended"

        @Volatile
        private var instance: TermiusStorage? = null

        /** Made on first use over the running application's context (anew for a new one). */
        @JvmStatic
        fun getInstance(): TermiusStorage {
            val context = TermiusApplication.getContext()
            return instance?.takeIf { it.context === context } ?: synchronized(this) {
                instance?.takeIf { it.context === context }
                    ?: TermiusStorage(context).also { instance = it }
            }
        }
    }
}
