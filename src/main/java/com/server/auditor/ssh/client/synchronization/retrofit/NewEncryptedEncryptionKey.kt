package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName

/** A team's data key, encrypted for one member. */
data class NewEncryptedEncryptionKey(
    @SerializedName("encrypted_key") val encryptedKey: String,
)
