/*
 * Reads the device token from app storage on each call; JvmStatic lets Java call it as a static
 * method.
 */
package app.sync.identity

import com.server.auditor.ssh.client.app.TermiusStorage

/** This device's identity towards the sync server. */
object IdentityProvider {
    @JvmStatic
    fun getDeviceToken(): String = TermiusStorage.getInstance().deviceToken
}
