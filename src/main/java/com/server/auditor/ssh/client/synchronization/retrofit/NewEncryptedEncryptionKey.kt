package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName

/** A team's data key, encrypted for one member: the caller, or the [member] (e-mail) it is handed to. */
data class NewEncryptedEncryptionKey(
    @SerializedName("encrypted_key") val encryptedKey: String,
    @SerializedName("member") val member: String? = null,
)
