package com.server.auditor.ssh.client.presenters.account

import authserver.AuthServer
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse

/** The sign-in result as the app passes it on: the API key and the account's profile. */
fun AuthServer.LoginResult.Success.toAuthResponse() = AuthResponseModel(
    ApiKey(username, apiKey),
    BulkAccountResponse(account, null, null, null, null, null)
)
