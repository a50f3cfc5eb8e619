/*
 * signOut waits for a full sync, then calls the logout endpoint with the stored API key.
 */
package sync

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper

/** The sync engine as the log-out sees it: one last upload, then the server forgets the key. */
class SyncHelperWrapper(private val helper: SyncServiceHelper) {

    /** Uploads what is still waiting, then signs the key out on the server; false when the server can't be reached. */
    suspend fun signOut(): Boolean {
        // join waits for the sync job to end, so the logout follows the upload; a null job is not
        // waited on.
        helper.startFullSync()?.join()
        // With no stored API key, no server call is made and true is returned.
        val apiKey = TermiusStorage.getInstance().getApiKey() ?: return true
        return try {
            // execute blocks the calling thread. A non-2xx answer also gives false.
            RetrofitHelper.getAuthSyncRestInterface(apiKey).logout().execute().isSuccessful
        } catch (e: java.io.IOException) {
            false
        }
    }
}
