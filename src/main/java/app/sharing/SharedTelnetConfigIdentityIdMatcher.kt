/*
 * Predicate for Telnet config identity records that accepts one whose identityId equals the
 * constructor value, without checking isShared, so unshared records also pass.
 */
package app.sharing

import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel

internal class SharedTelnetConfigIdentityIdMatcher(private val identityId: Long) : Function1<SharedTelnetConfigIdentityDBModel, Boolean> {

    fun matchesIdentityId(telnetConfigIdentity: SharedTelnetConfigIdentityDBModel): Boolean {
        // For example, with identityId 7 a record with identityId 7 passes whatever its isShared
        // value.
        return telnetConfigIdentity.identityId == identityId
    }

    override fun invoke(p1: SharedTelnetConfigIdentityDBModel): Boolean = matchesIdentityId(p1)

}
