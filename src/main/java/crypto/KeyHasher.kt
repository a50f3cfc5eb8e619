/*
 * Hashes text to a 64-character lower-case hex string.
 */
package crypto

import java.security.MessageDigest

object KeyHasher {
    /** The SHA-256 of the text's UTF-8 bytes, in lower-case hex. */
    @JvmStatic
    fun getSHA256(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
