/*
 * Wraps the authenticated sync REST endpoints for personal and team encryption keys. Each key call
 * builds its interface from apiKey and runs the request synchronously on the calling thread. It
 * then maps the HTTP code into a success result carrying the body or an error result. The bulk
 * account request is suspending and throws instead of returning an error result.
 */
package app.sync.keys

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySet
import com.server.auditor.ssh.client.synchronization.retrofit.NewEncryptedEncryptionKey
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface
import retrofit2.Call

open class SyncKeyClient {
    private fun getAuthSyncInterface(): SyncRestInterface {
        return RetrofitHelper.getAuthSyncRestInterface(apiKey)
    }

    /**
     * Any 2xx code keeps the body, which may be null; other codes keep only the status.
     */
    private fun executeCall(call: Call<*>) = call.execute()
        .let {
            val code = it.code()
            if (it.isSuccessful) SuccessResult(code, it.body()) else ErrorResult(code)
        }

    open fun postPersonalKeySet(personalKeySet: EncryptedPersonalKeySet) =
        executeCall(getAuthSyncInterface().postMyEncryptedKeySet(personalKeySet))

    open fun postTeamEncryptionKey(teamEncryptionKey: NewEncryptedEncryptionKey) =
        executeCall(getAuthSyncInterface().postNewEncryptedEncryptionKey(teamEncryptionKey))

    open fun requestPersonalKeySet() = executeCall(getAuthSyncInterface().requestMyEncryptedKeySet())

    open fun requestTeamEncryptionKey() =
        executeCall(getAuthSyncInterface().requestMyEncryptedEncryptionKey())

    open fun requestWaitingMembers() = executeCall(getAuthSyncInterface().requestTeamKeySets())

    open suspend fun requestBulkAccount(): BulkAccountResponse {
        val response = getAuthSyncInterface().requestBulkAccount()
        return if (response.isSuccessful) {
            // An empty body yields an account response with every field unset
            response.body() ?: BulkAccountResponse(null, null, null, null, null, null)
        } else if (response.code() == 401) {
            throw UnauthorizedException("The user profile endpoint returned unauthorized error response.")
        } else {
            throw IllegalStateException("The user profile endpoint returned with the code ${response.code()}")
        }
    }

    /**
     * Must be assigned before any request method, since every one reads it to build the interface;
     * reading it earlier throws.
     */
    lateinit var apiKey: ApiKey
}
