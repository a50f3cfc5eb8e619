/*
 * Predicate that is true for a shared tag link whose hostId matches no shared host among the
 * provider's hosts.
 */
package app.sharing

import com.server.auditor.ssh.client.database.models.TagHostDBModel

class SharedTagHostFilter(
    private val provider: SharedItemsProvider
) : (TagHostDBModel) -> Boolean {
    override fun invoke(tagHost: TagHostDBModel): Boolean {
        return tagHost.isShared &&
            CollectionFilters.filter(provider.hosts) { host ->
                tagHost.hostId == host.idInDatabase && host.isShared
            }.isEmpty()
    }
}
