package app.sharing

import com.server.auditor.ssh.client.database.models.TagHostDBModel

/**
 * Predicate for tag to host links that accepts one only when its tagId equals the constructor
 * value and it is marked shared.
 */
internal class TagHostSharedMatcher(private val tagId: Long) : Function1<TagHostDBModel, Boolean> {

    fun matchesTagId(it: TagHostDBModel): Boolean {
        return it.tagId == tagId && it.isShared
    }

    override fun invoke(p1: TagHostDBModel): Boolean = matchesTagId(p1)

}
