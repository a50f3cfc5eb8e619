/*
 * Predicate for proxies that accepts one only when it is shared and its identityId equals the
 * identity id it was built with.
 */
package app.sharing

import com.server.auditor.ssh.client.database.models.ProxyDBModel

internal class ProxyIdentitySharedMatcher(private val identityId: Long) : Function1<ProxyDBModel, Boolean> {

    fun matchesSharedIdentity(it: ProxyDBModel): Boolean {
        return it.identityId == identityId && it.isShared
    }

    override fun invoke(p1: ProxyDBModel): Boolean = matchesSharedIdentity(p1)

}
