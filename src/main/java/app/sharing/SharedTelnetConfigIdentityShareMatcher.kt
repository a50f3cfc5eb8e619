/*
 * Plain function type predicate accepting Telnet config identity records that are shared and have
 * the given identityId.
 */
package app.sharing

import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel

internal class SharedTelnetConfigIdentityShareMatcher(private val identityId: Long) :
    (SharedTelnetConfigIdentityDBModel) -> Boolean {
    override fun invoke(it: SharedTelnetConfigIdentityDBModel): Boolean {
        return it.identityId == identityId && it.isShared
    }
}
