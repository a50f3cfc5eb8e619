/*
 * Reads the stored team access level from app preferences on every call, and gives an empty string
 * when none is stored.
 */
package nk

import account.UserAccount
import com.server.auditor.ssh.client.app.TermiusStorage

/** The user's access level in the team ("FullAccess", "Invisible", ...), as sign-in stored it. */
object TeamAccessPolicy {

    const val KEY_ACCESS_LEVEL = UserAccount.KEY_ACCESS_LEVEL

    @JvmStatic
    fun getAccessLevel(): String =
        TermiusStorage.getInstance().preferences.getString(KEY_ACCESS_LEVEL, "") ?: ""
}
