/*
 * Applies ApiAdapterAbstract's sync marking to telnet config identity links stored by
 * TelnetConfigIdentityDBAdapter.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters

import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel

class TelnetConfigIdentityApiAdapter(dbAdapter: TelnetConfigIdentityDBAdapter) : ApiAdapterAbstract<TelnetConfigIdentityDBModel>(dbAdapter)
