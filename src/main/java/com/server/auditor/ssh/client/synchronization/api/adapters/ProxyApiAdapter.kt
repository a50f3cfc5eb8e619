/*
 * Wires proxy rows into the sync write rules of ApiAdapterAbstract through ProxyDBAdapter.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters

import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter
import com.server.auditor.ssh.client.database.models.ProxyDBModel

class ProxyApiAdapter(dbAdapter: ProxyDBAdapter) : ApiAdapterAbstract<ProxyDBModel>(dbAdapter)
