/*
 * Predicate for hosts that accepts a host only when its SSH and Telnet config ids both equal the
 * constructor values.
 */
package app.sharing

import com.server.auditor.ssh.client.database.models.HostDBModel

internal class HostConfigIdsMatcher(private val sshConfigId: Long, private val telnetConfigId: Long) : Function1<HostDBModel, Boolean> {

    fun matchesConfigIds(host: HostDBModel): Boolean {
        return host.sshConfigId == sshConfigId && host.telnetConfigId == telnetConfigId
    }

    override fun invoke(p1: HostDBModel): Boolean = matchesConfigIds(p1)

}
