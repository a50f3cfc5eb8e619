package com.server.auditor.ssh.client.presenters.account

import authserver.AuthServer
import com.google.gson.Gson
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse

/** The sign-in result as the app passes it on: the API key and what the service tells about the account. */
fun AuthServer.LoginResult.Success.toAuthResponse() = AuthResponseModel(
    ApiKey(username, apiKey),
    Gson().fromJson(bulkAccount, BulkAccountResponse::class.java)
)
