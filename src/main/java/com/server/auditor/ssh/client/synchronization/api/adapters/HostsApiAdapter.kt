/*
 * Applies ApiAdapterAbstract's change and delete marking to hosts through HostsDBAdapter.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters

import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.models.HostDBModel

class HostsApiAdapter(dbAdapter: HostsDBAdapter) : ApiAdapterAbstract<HostDBModel>(dbAdapter)
