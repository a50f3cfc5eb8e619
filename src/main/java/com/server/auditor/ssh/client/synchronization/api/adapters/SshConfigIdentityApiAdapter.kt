/*
 * Marks writes to SSH config identity links for upload or server deletion, using
 * SshConfigIdentityDBAdapter.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters

import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel

class SshConfigIdentityApiAdapter(dbAdapter: SshConfigIdentityDBAdapter) : ApiAdapterAbstract<SshConfigIdentityDBModel>(dbAdapter)
