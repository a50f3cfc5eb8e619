// Stand-in for the vendor's promotion source (what the desktop app offers to import): it asks the
// sync server (the stand-in, through the app's REST client and the signed-in account's API key)
// for the hosts the account keeps there, and offers the import when the desktop put hosts there
// that this device does not hold yet. Signed out, or when the server fails, it answers the error.
package repositories

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import core.App
import java.io.IOException

class PromoRepository {

    sealed class PromoResult {
        /** The desktop has something to import. */
        object Available : PromoResult()

        /** Nothing to import. */
        object Empty : PromoResult()

        class Failed(val message: String) : PromoResult()
    }

    /** Runs off the main thread. */
    fun loadPromo(): PromoResult {
        val storage = TermiusStorage.getInstance()
        val apiKey = storage.getApiKey()?.takeIf { storage.isLoggedIn() } ?: return PromoResult.Failed(SIGN_IN)
        val answer = try {
            // A bulk call that sends no change: the server answers with every host it keeps.
            RetrofitHelper.getAuthSyncRestInterface(apiKey)
                .postBulkSync(JsonObject().apply { add(HOSTS, JsonArray()) }).execute()
        } catch (e: IOException) {
            return PromoResult.Failed(UNREACHABLE)
        }
        val hosts = answer.body()?.getAsJsonArray(HOSTS) ?: return PromoResult.Failed(UNREACHABLE)
        val here = App.getInstance().hostDBAdapter.itemListWhichNotDeleted.map { it.idOnServer }.toSet()
        return if (hosts.any { it.asJsonObject["id"].asLong !in here }) PromoResult.Available else PromoResult.Empty
    }

    private companion object {
        const val HOSTS = "host_set"
        const val SIGN_IN = "Sign in to import your hosts from the desktop."
        const val UNREACHABLE = "The desktop's hosts could not be reached."
    }
}
