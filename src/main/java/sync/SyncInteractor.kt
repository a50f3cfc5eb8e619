package sync

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse

/** Takes the signed-in account's profile into the settings. */
class SyncInteractor(private val storage: TermiusStorage) {
    fun processAccount(response: BulkAccountResponse) {
        val email = response.account?.asJsonObject?.get("email")?.asString ?: return
        storage.keyValueStorage.put(TermiusStorage.KEY_EMAIL, email.toByteArray())
    }
}
