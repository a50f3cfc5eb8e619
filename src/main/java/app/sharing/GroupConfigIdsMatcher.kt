/*
 * Predicate for groups that accepts a group only when both its SSH config id and its Telnet config
 * id equal the values given at construction.
 */
package app.sharing

import com.server.auditor.ssh.client.database.models.GroupDBModel

internal class GroupConfigIdsMatcher(private val sshConfigId: Long, private val telnetConfigId: Long) : Function1<GroupDBModel, Boolean> {

    fun matchesConfigIds(group: GroupDBModel): Boolean {
        // Both ids must match, so a group that shares only one config id is rejected.
        return group.sshConfigId == sshConfigId && group.telnetConfigId == telnetConfigId
    }

    override fun invoke(p1: GroupDBModel): Boolean = matchesConfigIds(p1)

}
