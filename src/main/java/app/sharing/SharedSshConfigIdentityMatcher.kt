/*
 * Predicate for SSH config identity records that accepts one only when its identityId equals the
 * constructor value and its isShared flag is true.
 */
package app.sharing

import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel

internal class SharedSshConfigIdentityMatcher(private val identityId: Long) : Function1<SharedSshConfigIdentityDBModel, Boolean> {

    fun matchesIdentityId(it: SharedSshConfigIdentityDBModel): Boolean {
        // A record with the right id but isShared false is rejected.
        return it.identityId == identityId && it.isShared
    }

    override fun invoke(p1: SharedSshConfigIdentityDBModel): Boolean = matchesIdentityId(p1)

}
