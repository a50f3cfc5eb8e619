/*
 * Predicate for Telnet config identity records that accepts one only when its identityId equals
 * the constructor value and its isShared flag is true.
 */
package app.sharing

import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel

internal class SharedTelnetConfigIdentityMatcher(private val identityId: Long) : Function1<SharedTelnetConfigIdentityDBModel, Boolean> {

    fun matchesIdentityId(it: SharedTelnetConfigIdentityDBModel): Boolean {
        // A record with the right id but isShared false is rejected.
        return it.identityId == identityId && it.isShared
    }

    override fun invoke(p1: SharedTelnetConfigIdentityDBModel): Boolean = matchesIdentityId(p1)

}
