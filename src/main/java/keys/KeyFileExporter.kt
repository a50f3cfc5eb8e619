package keys

import android.content.ContentResolver
import android.net.Uri
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.ErrorLogging
import java.io.IOException

/** Writes a key's public key into a document the user picked (a `.pub` file). */
class KeyFileExporter(
    private val dispatcher: CoroutineDispatcher,
    private val contentResolver: ContentResolver,
    private val errorLogging: ErrorLogging,
) {

    interface Callback {
        fun success(importedKey: SshKeyDBModel)

        fun error()
    }

    suspend fun exportToUri(key: SshKeyDBModel, uri: Uri, callback: Callback) {
        val isWritten = withContext(dispatcher) {
            try {
                val stream = contentResolver.openOutputStream(uri) ?: throw IOException("no stream for $uri")
                stream.use { it.write(key.publicKey.orEmpty().toByteArray()) }
                true
            } catch (e: IOException) {
                errorLogging.report(e)
                false
            }
        }
        if (isWritten) callback.success(key) else callback.error()
    }

    /** What the keychain is told when an export it started ends. */
    interface ExportCallback {
        fun onSuccess()

        fun onError()
    }

    /** Starts the export from the main thread; the callback runs there too. */
    fun export(key: SshKeyDBModel, uri: Uri, callback: ExportCallback) {
        MainScope().launch {
            exportToUri(key, uri, object : Callback {
                override fun success(importedKey: SshKeyDBModel) = callback.onSuccess()

                override fun error() = callback.onError()
            })
        }
    }
}
