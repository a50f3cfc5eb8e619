package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/** The signed-in account's profile as the sync server returns it in one call. */
data class BulkAccountResponse(
    @SerializedName("account") val account: JsonElement?,
    @SerializedName("settings") val settings: JsonElement?,
    @SerializedName("teams") val teams: JsonElement?,
    @SerializedName("vaults") val vaults: JsonElement?,
    @SerializedName("devices") val devices: JsonElement?,
    @SerializedName("subscription") val subscription: JsonElement?,
)
