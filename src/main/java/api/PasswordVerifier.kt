/*
 * Removes one flag from the insensitive key-value store; the key is removed, not set false, so any
 * read falls back to its default.
 */
package api

import com.server.auditor.ssh.client.app.TermiusStorage

/** Forgets that the account password was verified, so the next unlock asks again. */
class PasswordVerifier(private val storage: TermiusStorage) {
    fun reset() = storage.insensitiveKeyValueRepository.edit().remove(KEY_PASSWORD_VERIFIED).apply()

    companion object {
        const val KEY_PASSWORD_VERIFIED = "password_verified"
    }
}
