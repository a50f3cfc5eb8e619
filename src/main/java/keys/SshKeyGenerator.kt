/*
 * Turns supplied private key text into an SshKey on the given dispatcher and hands it to a
 * callback instead of returning it. PuTTY keys are converted, and other keys go through
 * resetPrivateKeyPassword with the passphrase.
 */
package keys

import com.valmenex.termius.libtermius.Keygen
import com.valmenex.termius.libtermius.SshKey
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class SshKeyGenerator(
    private val dispatcher: CoroutineDispatcher,
    private val callback: KeyCallback
) {

    interface KeyCallback {
        fun onKeyGenerated(key: SshKey)
    }

    suspend fun generateKey(privateKey: String, passphrase: String) {
        val key = withContext(dispatcher) {
            // For PuTTY input, whether the key is encrypted is detected first and passed to the
            // conversion.
            if (Keygen.checkPrivateKeyIsPuttyKey(privateKey)) {
                Keygen.generateSshKeyFromPuttyKey(
                    privateKey,
                    passphrase,
                    Keygen.checkPuttyKeyIsEncrypted(privateKey)
                )
            } else {
                Keygen.resetPrivateKeyPassword(privateKey, passphrase, null)
            }
        }
        // The callback runs on the caller's context, after withContext has returned.
        callback.onKeyGenerated(key)
    }

}
