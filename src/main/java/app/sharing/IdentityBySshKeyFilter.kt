/*
 * Predicate for identities that accepts one only when it is shared and its sshKeyId equals the key
 * id given at construction.
 */
package app.sharing

import com.server.auditor.ssh.client.database.models.IdentityDBModel

internal class IdentityBySshKeyFilter(private val keyId: Long) : Function1<IdentityDBModel, Boolean> {

    fun matchesSharedSshKey(it: IdentityDBModel): Boolean {
        return it.isShared && it.sshKeyId == keyId
    }

    override fun invoke(p1: IdentityDBModel): Boolean = matchesSharedSshKey(p1)

}
