/*
 * Seeds and clears the vault's sample data for the debug panel. runAdapters posts each sample row
 * through an API adapter, passing the ids returned by earlier posts into later rows so the rows
 * reference one another. clearAdapters works the other way, through the local database adapters,
 * deleting every row of each table. The two methods share no state beyond the injected adapters,
 * and each may be called any number of times; every runAdapters call adds another full linked set.
 */
package com.server.auditor.ssh.client.debug

import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshRemoteConfigDBAdapter
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter
import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedSshConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedTelnetConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.ProxyDBModel
import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel
import com.server.auditor.ssh.client.synchronization.api.adapters.GroupApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.HostsApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.IdentityApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.ProxyApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.SshConfigApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.SshConfigIdentityApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.SshKeyApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.TelnetConfigApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.TelnetConfigIdentityApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing.SharedSshConfigIdentityApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing.SharedTelnetConfigIdentityApiAdapter

/**
 * The debug panel's hold on the vault's tables: seeds them with a linked set of sample rows (a
 * group with a host, its SSH and Telnet settings, a key, an identity with its links, a proxy),
 * written for the next sync, or clears them all.
 */
class AdapterHolder(
    private val groupApiAdapter: GroupApiAdapter,
    private val hostsApiAdapter: HostsApiAdapter,
    private val sshConfigApiAdapter: SshConfigApiAdapter,
    private val telnetConfigApiAdapter: TelnetConfigApiAdapter,
    private val identityApiAdapter: IdentityApiAdapter,
    private val sshKeyApiAdapter: SshKeyApiAdapter,
    private val sshConfigIdentityApiAdapter: SshConfigIdentityApiAdapter,
    private val sharedSshConfigIdentityApiAdapter: SharedSshConfigIdentityApiAdapter,
    private val telnetConfigIdentityApiAdapter: TelnetConfigIdentityApiAdapter,
    private val sharedTelnetConfigIdentityApiAdapter: SharedTelnetConfigIdentityApiAdapter,
    private val proxyApiAdapter: ProxyApiAdapter,
    private val groupDBAdapter: GroupDBAdapter,
    private val hostDBAdapter: HostsDBAdapter,
    private val sshConfigDBAdapter: SshRemoteConfigDBAdapter,
    private val telnetConfigDBAdapter: TelnetConfigDBAdapter,
    private val identityDBAdapter: IdentityDBAdapter,
    private val sshKeyDBAdapter: SshKeyDBAdapter,
    private val sshConfigIdentityDBAdapter: SshConfigIdentityDBAdapter,
    private val sharedSshConfigIdentityDBAdapter: SharedSshConfigIdentityDBAdapter,
    private val telnetConfigIdentityDBAdapter: TelnetConfigIdentityDBAdapter,
    private val sharedTelnetConfigIdentityDBAdapter: SharedTelnetConfigIdentityDBAdapter,
    private val proxyDBAdapter: ProxyDBAdapter,
) {
    /** Adds one linked set of sample rows. */
    fun runAdapters() {
        // The config rows come first because both the group and the host take their ids; 22 and 23
        // are the standard SSH and Telnet ports. Each !! throws if a post returns null, which
        // stops the rest of the run while the rows already posted remain.
        val sshConfigId = sshConfigApiAdapter.postItem(SshRemoteConfigDBModel().apply { port = 22 })!!
        val telnetConfigId = telnetConfigApiAdapter.postItem(TelnetRemoteConfigDBModel(23))!!
        // The group points at the same two config rows the host later uses, so the sample group
        // and host share one set of settings.
        val groupId = groupApiAdapter.postItem(GroupDBModel("Debug group", null, sshConfigId, telnetConfigId))!!
        // The key is posted before the identity, whose model takes keyId.
        val keyId = sshKeyApiAdapter.postItem(SshKeyDBModel("Debug key", "", "", ""))!!
        val identityId = identityApiAdapter.postItem(IdentityDBModel("Debug identity", "debug", "", keyId, true))!!
        // These four link rows and the proxy reference the configs and the identity, but nothing
        // references them, so their returned ids are not kept.
        sshConfigIdentityApiAdapter.postItem(SshConfigIdentityDBModel(sshConfigId, identityId))
        telnetConfigIdentityApiAdapter.postItem(TelnetConfigIdentityDBModel(telnetConfigId, identityId))
        sharedSshConfigIdentityApiAdapter.postItem(SharedSshConfigIdentityDBModel(sshConfigId, identityId))
        sharedTelnetConfigIdentityApiAdapter.postItem(SharedTelnetConfigIdentityDBModel(telnetConfigId, identityId))
        // The proxy is tied to the sample identity; 1080 is the standard SOCKS port.
        proxyApiAdapter.postItem(ProxyDBModel("socks", "proxy.debug.example", 1080, identityId))
        // The host goes last because it needs groupId as well as both config ids.
        hostsApiAdapter.postItem(HostDBModel("Debug host", "debug.example", sshConfigId, telnetConfigId, groupId))
    }

    /** Removes every row of the tables. */
    fun clearAdapters() {
        // Each table is deleted before the tables its rows point to: hosts and the group before
        // the configs, the links and the proxy before the identity, and the identity before the
        // key. Each table's list is fetched once, then its rows are deleted one at a time by local
        // id; an empty table deletes nothing.
        listOf<DbAdapterAbstract<*>>(
            hostDBAdapter, groupDBAdapter, sshConfigIdentityDBAdapter, sharedSshConfigIdentityDBAdapter,
            telnetConfigIdentityDBAdapter, sharedTelnetConfigIdentityDBAdapter, proxyDBAdapter, identityDBAdapter,
            sshKeyDBAdapter, sshConfigDBAdapter, telnetConfigDBAdapter,
        ).forEach { adapter -> adapter.getItemList(null).forEach { adapter.deleteItemByLocalId(it.idInDatabase) } }
    }
}
