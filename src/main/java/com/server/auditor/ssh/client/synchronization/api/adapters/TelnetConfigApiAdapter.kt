/*
 * Telnet config writes go through ApiAdapterAbstract, so the next full sync picks them up.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters

import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel

class TelnetConfigApiAdapter(dbAdapter: TelnetConfigDBAdapter) : ApiAdapterAbstract<TelnetRemoteConfigDBModel>(dbAdapter)
