/*
 * Predicate for shared SSH config identities that accepts one whose identityId equals the
 * constructor value, without checking isShared, so unshared records with that id also pass.
 */
package app.sharing

import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel

internal class SharedSshConfigIdentityIdMatcher(private val identityId: Long) : Function1<SharedSshConfigIdentityDBModel, Boolean> {

    fun matchesIdentityId(sshConfigIdentity: SharedSshConfigIdentityDBModel): Boolean {
        // For example, with identityId 5 a record with identityId 5 passes whatever its isShared
        // value.
        return sshConfigIdentity.identityId == identityId
    }

    override fun invoke(p1: SharedSshConfigIdentityDBModel): Boolean = matchesIdentityId(p1)

}
