/*
 * Disconnects every active terminal connection the session manager lists, passing each id narrowed
 * to Int.
 */
package session

import com.valmenex.termius.libtermius.wrappers.SessionManager

/** Closes the open terminal sessions, e.g. when another account signs in. */
class SessionManagerWrapper(private val sessionManager: SessionManager) {
    fun reset() = sessionManager.activeTerminalConnection.forEach {
        sessionManager.disconnectTerminalSession(it.id.toInt())
    }
}
