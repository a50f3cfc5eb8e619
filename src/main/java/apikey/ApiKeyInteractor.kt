/*
 * Stores the credentials after sign-in, then tells the callback that sync succeeded.
 */
package apikey

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import storage.KeyValueStorage

/** Keeps the signed-in account's API key and user name. */
class ApiKeyInteractor(private val keyValueStorage: KeyValueStorage, private val callback: Callback) {
    interface Callback {
        fun onSyncSuccess()
        fun onUnlockSuccess()
        fun showLoginError()
    }

    fun save(apiKey: ApiKey, userName: String, password: ByteArray) {
        // The user name goes to the key-value store first, then the account key and API key to
        // TermiusStorage; onSyncSuccess runs only if all three calls return.
        keyValueStorage.put(TermiusStorage.KEY_USERNAME, userName.toByteArray())
        TermiusStorage.getInstance().saveAccountKey(userName, password)
        TermiusStorage.getInstance().saveApiKey(apiKey)
        callback.onSyncSuccess()
    }
}
