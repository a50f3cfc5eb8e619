/*
 * Converts a private key and passphrase into an SshKey on a background dispatcher, then hands it
 * to a callback on the main thread. All imports share one SupervisorJob, so cancel stops every
 * pending import of this instance.
 */
package app.ssh.keygen

import com.valmenex.termius.libtermius.Keygen
import com.valmenex.termius.libtermius.SshKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrivateKeyImporter {
    fun importPrivateKey(
        privateKey: String,
        passphrase: String,
        onResult: (SshKey) -> Unit
    ) {
        CoroutineScope(Dispatchers.Default + scope).launch {
            // PuTTY keys take a separate path that is told whether the key is encrypted; any other
            // format goes through the password reset call.
            val key = if (Keygen.checkPrivateKeyIsPuttyKey(privateKey)) {
                Keygen.generateSshKeyFromPuttyKey(
                    privateKey,
                    passphrase,
                    Keygen.checkPuttyKeyIsEncrypted(privateKey)
                )
            } else {
                Keygen.resetPrivateKeyPassword(
                    privateKey,
                    passphrase,
                    null
                )
            }
            withContext(Dispatchers.Main) {
                onResult(key)
            }
        }
    }

    fun cancel() = scope.cancel()

    private val scope = SupervisorJob()
}
