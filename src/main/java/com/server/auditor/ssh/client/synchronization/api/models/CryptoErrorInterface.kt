/*
 * Lets undecryptable sync records be reported by their server id.
 */
package com.server.auditor.ssh.client.synchronization.api.models

/** A record read from sync that names itself by its server id when it can't be decrypted. */
interface CryptoErrorInterface {
    val id: Int
}
