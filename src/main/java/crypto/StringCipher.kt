/*
 * Stores strings under names in a KeyValueStorage, encrypted by AesStringCryptor. The key is the
 * 32-byte SHA-256 of the caller's password bytes.
 */
package crypto

import cipher.AesStringCryptor
import storage.KeyValueStorage
import java.security.MessageDigest

/**
 * Texts kept encrypted under a name in a key-value store, each sealed with a key made from the
 * password it was stored with.
 */
class StringCipher(private val storage: KeyValueStorage) {

    fun encrypt(name: String, password: ByteArray, value: String) {
        // Replaces whatever was stored under name with the UTF-8 bytes of the cryptor's text
        // output.
        storage.put(name, cryptor(password).encrypt(value)!!.toByteArray())
    }

    /** The text kept under [name], or no bytes when none is kept or [password] does not open it. */
    fun decrypt(name: String, password: ByteArray): ByteArray {
        val sealed = storage.get(name, ByteArray(0))
        // A missing entry comes back as the empty default and is returned without any attempt to
        // decrypt it.
        if (sealed.isEmpty()) return sealed
        // Any exception, including a null result hitting the !! operator, yields empty bytes. A
        // wrong password therefore looks the same to callers as a missing entry.
        return runCatching { cryptor(password).decrypt(String(sealed))!!.toByteArray() }
            .getOrDefault(ByteArray(0))
    }

    private fun cryptor(password: ByteArray) =
        AesStringCryptor(MessageDigest.getInstance("SHA-256").digest(password))
}
