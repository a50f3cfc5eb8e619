/*
 * Predicate accepting tag to host links that are shared and point at the given tag id.
 */
package app.sharing

import com.server.auditor.ssh.client.database.models.TagHostDBModel

internal class TagHostShareMatcher(private val tagId: Long) : (TagHostDBModel) -> Boolean {
    override fun invoke(it: TagHostDBModel): Boolean {
        return it.tagId == tagId && it.isShared
    }
}
