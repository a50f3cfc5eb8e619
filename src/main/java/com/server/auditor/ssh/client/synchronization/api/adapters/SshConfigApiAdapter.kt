/*
 * Ties ApiAdapterAbstract to SshRemoteConfigDBAdapter, so SSH config writes are marked for the
 * next sync.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters

import com.server.auditor.ssh.client.database.adapters.SshRemoteConfigDBAdapter
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel

class SshConfigApiAdapter(dbAdapter: SshRemoteConfigDBAdapter) : ApiAdapterAbstract<SshRemoteConfigDBModel>(dbAdapter)
