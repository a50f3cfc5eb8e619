package com.server.auditor.ssh.client.synchronization.api.models

import com.google.gson.annotations.SerializedName

/** The account's name and the key the sync server issued to it at sign-in. */
data class ApiKey(
    @SerializedName("username") val username: String,
    @SerializedName("key") val key: String,
)
