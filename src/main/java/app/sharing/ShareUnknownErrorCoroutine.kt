/*
 * Sends the localized unknown sharing error string to the callback, for failures that carry no
 * exception message.
 */
package app.sharing

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication

class ShareUnknownErrorCoroutine(private val callback: ShareCallback) {
    fun execute() {
        val message = TermiusApplication.getContext().getString(R.string.unknown_error_happened_while_sharing)

        callback.onError(message)
    }
}
