/*
 * Runs on the IO dispatcher and gives the client the stored API key. It then asks for the personal
 * key set and returns true only for a SuccessResult with a body.
 */
package sync

import app.sync.keys.SuccessResult
import app.sync.keys.SyncKeyClient
import com.server.auditor.ssh.client.app.TermiusStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/** Whether the vault can sync securely: the account's key set is on the sync server. */
class VaultSyncer(private val syncRepository: SyncKeyClient) {
    suspend fun isReady(): Boolean = withContext(Dispatchers.IO) {
        // With no stored API key, the answer is false and no request is made.
        val apiKey = TermiusStorage.getInstance().getApiKey() ?: return@withContext false
        syncRepository.apiKey = apiKey
        try {
            (syncRepository.requestPersonalKeySet() as? SuccessResult)?.body != null
        } catch (e: Exception) {
            Timber.w(e, "key set check failed")
            false
        }
    }
}
