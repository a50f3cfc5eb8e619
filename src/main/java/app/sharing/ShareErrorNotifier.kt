/*
 * Sends the exception's message to the callback's onError, falling back to the app's unknown
 * sharing error string when the message is null.
 */
package app.sharing

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication

internal fun GroupSharingManager.notifyShareError(callback: ShareCallback, error: Exception) {
    (error.message ?: TermiusApplication.getInstance()
        .getString(R.string.unknown_error_happened_while_sharing)).run {
        callback.onError(this)
    }
}
