package com.server.auditor.ssh.client.presenters.account

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The signed-in account's profile from the sync server, as the sign-in result; null when the
 * server refuses the key. Throws IOException when the server can't be reached.
 */
suspend fun requestAuthResponse(apiKey: ApiKey): AuthResponseModel? = withContext(Dispatchers.IO) {
    val response = RetrofitHelper.getAuthSyncRestInterface(apiKey).requestBulkAccount()
    response.body()?.takeIf { response.isSuccessful }?.let { AuthResponseModel(apiKey, it) }
}
