/*
 * Plain function type predicate accepting SSH config identity records that are shared and have the
 * given identityId.
 */
package app.sharing

import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel

internal class SharedSshConfigIdentityShareMatcher(private val identityId: Long) :
    (SharedSshConfigIdentityDBModel) -> Boolean {
    override fun invoke(it: SharedSshConfigIdentityDBModel): Boolean {
        return it.identityId == identityId && it.isShared
    }
}
