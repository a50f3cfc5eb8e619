package keys

import java.nio.ByteBuffer
import java.util.Base64

/**
 * Names a private key's algorithm ("RSA", "DSA", "ECDSA", "Ed25519") from the key text: the PEM
 * header, the public part of an OpenSSH key, or the PuTTY header; a PKCS#8 key tells it through
 * the public key derived from it. The stored type is the answer when neither tells anything;
 * otherwise the key is of "Unknown format".
 */
class KeyFormatResolver {

    fun resolve(keyType: String?, privateKey: String, publicKey: String? = null): String {
        val fromKey = fromPem(privateKey) ?: fromPutty(privateKey) ?: fromOpenSsh(privateKey)
            ?: publicKey?.trim()?.substringBefore(' ')?.let { fromSshName(it) }
        return fromKey ?: keyType?.takeIf { it in KNOWN_TYPES } ?: UNKNOWN_FORMAT
    }

    private fun fromPem(privateKey: String): String? = when {
        privateKey.contains("BEGIN RSA PRIVATE KEY") -> "RSA"
        privateKey.contains("BEGIN DSA PRIVATE KEY") -> "DSA"
        privateKey.contains("BEGIN EC PRIVATE KEY") -> "ECDSA"
        else -> null
    }

    private fun fromPutty(privateKey: String): String? {
        val header = Regex("^PuTTY-User-Key-File-\\d+:\\s*(\\S+)", RegexOption.MULTILINE)
            .find(privateKey) ?: return null
        return fromSshName(header.groupValues[1])
    }

    /** The public key travels unencrypted in an OpenSSH key: its first string names the type. */
    private fun fromOpenSsh(privateKey: String): String? {
        val body = Regex("-----BEGIN OPENSSH PRIVATE KEY-----(.*?)-----END OPENSSH PRIVATE KEY-----",
            RegexOption.DOT_MATCHES_ALL).find(privateKey)?.groupValues?.get(1) ?: return null
        return try {
            val buffer = ByteBuffer.wrap(Base64.getMimeDecoder().decode(body.trim()))
            val magic = "openssh-key-v1\u0000".toByteArray()
            buffer.position(magic.size)
            repeat(3) { readString(buffer) } // cipher, kdf name, kdf options
            buffer.int // number of keys
            val publicKey = ByteBuffer.wrap(readString(buffer))
            fromSshName(String(readString(publicKey)))
        } catch (e: RuntimeException) {
            null
        }
    }

    private fun readString(buffer: ByteBuffer): ByteArray = ByteArray(buffer.int).also { buffer.get(it) }

    private fun fromSshName(name: String): String? = when {
        name == "ssh-rsa" -> "RSA"
        name == "ssh-dss" -> "DSA"
        name == "ssh-ed25519" -> "Ed25519"
        name.startsWith("ecdsa-sha2-") -> "ECDSA"
        else -> null
    }

    companion object {
        const val UNKNOWN_FORMAT = "Unknown format"
        private val KNOWN_TYPES = setOf("RSA", "DSA", "ECDSA", "Ed25519")
    }
}
