/*
 * Generates a new key pair with fixed options and returns it only when both halves are non-empty.
 * Failures are reported and turned into null, so callers check for null instead of catching. The
 * blocking variant runs generation on one dedicated thread.
 */
package app.ssh.keygen

import android.text.TextUtils
import logging.ErrorLogging
import com.valmenex.termius.libtermius.Keygen
import com.valmenex.termius.libtermius.SshKey
import com.valmenex.termius.libtermius.wrappers.options.KeygenOptions
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.asCoroutineDispatcher

class SshKeyGenerator {

    suspend fun generateKey() = try {
        val keygenOptions = KeygenOptions().also {
            it.includePublicKey = true
            it.keyType = 3
            it.curve = "nistp521"
            it.encoding = 0
        }
        // The options ask for the public key to be included, which the emptiness check below
        // relies on.
        val key = Keygen.generateSshKey(keygenOptions)
        if (!TextUtils.isEmpty(key.publicKey)
            && !TextUtils.isEmpty(key.privateKey)
        ) {
            key
        } else {
            null
        }
    } catch (ex: Exception) {
        ErrorLogging.report(ex)
        null
    }

    // Blocks the caller while the key is generated on the single-thread dispatcher
    fun generateKeyBlocking(): SshKey? = runBlocking { withContext(scope) { generateKey() } }

    private val scope = Executors.newFixedThreadPool(1).asCoroutineDispatcher()

}
