/*
 * Predicate for identities that passes only shared ones whose sshKeyId equals the key id given
 * when the filter was built.
 */
package app.sharing

import com.server.auditor.ssh.client.database.models.IdentityDBModel

internal class SharedIdentityBySshKeyFilter(private val keyId: Long) : Function1<IdentityDBModel, Boolean> {

    fun matchesSharedSshKey(it: IdentityDBModel): Boolean {
        return it.isShared && it.sshKeyId == keyId
    }

    override fun invoke(p1: IdentityDBModel): Boolean = matchesSharedSshKey(p1)

}
