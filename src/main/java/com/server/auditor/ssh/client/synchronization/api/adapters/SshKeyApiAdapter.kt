/*
 * SSH key rows written through this adapter follow ApiAdapterAbstract's CHANGED and DELETED rules.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters

import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import com.server.auditor.ssh.client.database.models.SshKeyDBModel

class SshKeyApiAdapter(dbAdapter: SshKeyDBAdapter) : ApiAdapterAbstract<SshKeyDBModel>(dbAdapter)
