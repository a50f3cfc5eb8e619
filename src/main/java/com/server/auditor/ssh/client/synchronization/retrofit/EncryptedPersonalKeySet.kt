package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName

/** The account's key pair; the private key travels encrypted with the account's own secret. */
data class EncryptedPersonalKeySet(
    @SerializedName("public_key") val publicKey: String,
    @SerializedName("encrypted_private_key") val encryptedPrivateKey: String,
)
