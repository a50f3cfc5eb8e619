/*
 * Reads the sign-in state from storage on every access, so it follows each change.
 */
package sync

import com.server.auditor.ssh.client.app.TermiusStorage

/** Tells whether a log-out has nothing left to do: no account is signed in any more. */
class LogoutCacheHolder {
    val isLogoutCached: Boolean
        get() = !TermiusStorage.getInstance().isLoggedIn()
}
