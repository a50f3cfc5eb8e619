/*
 * Reports a failed share to the callback, using the exception's message, or a localized
 * unknown-error string when that message is null.
 */
package app.sharing

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication

class ShareErrorMessageCoroutine(private val callback: ShareCallback, private val exception: Exception) {
    fun execute() {
        val message: String = exception.message ?: TermiusApplication.getContext().getString(R.string.unknown_error_happened_while_sharing)

        callback.onError(message)
    }
}
