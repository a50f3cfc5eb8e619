/*
 * Binds the shared telnet-config identity database adapter to the common sync API adapter, adding
 * no behavior of its own.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing

import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedTelnetConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel
import com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapterAbstract

/**
 * All behavior is inherited from ApiAdapterAbstract.
 */
class SharedTelnetConfigIdentityApiAdapter(dbAdapter: SharedTelnetConfigIdentityDBAdapter) :
    ApiAdapterAbstract<SharedTelnetConfigIdentityDBModel>(dbAdapter)
