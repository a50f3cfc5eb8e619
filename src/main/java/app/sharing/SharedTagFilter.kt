/*
 * Predicate that is true for a shared tag when none of its shared tag links points to a shared
 * host present in the provider's hosts.
 */
package app.sharing

import com.server.auditor.ssh.client.database.models.TagDBModel

class SharedTagFilter(
    private val provider: SharedItemsProvider
) : (TagDBModel) -> Boolean {
    override fun invoke(tag: TagDBModel): Boolean {
        return tag.isShared && CollectionFilters.filter(provider.tagHosts) { tagHost ->
            tagHost.isShared &&
                tagHost.tagId == tag.idInDatabase &&
                provider.hosts.indexOfKey(tagHost.hostId) >= 0 &&
                provider.hosts.get(tagHost.hostId).isShared
        }.isEmpty()
    }
}
