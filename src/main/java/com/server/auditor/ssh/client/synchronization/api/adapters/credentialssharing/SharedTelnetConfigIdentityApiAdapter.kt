package com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing

import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedTelnetConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel
import com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapter

class SharedTelnetConfigIdentityApiAdapter(dbAdapter: SharedTelnetConfigIdentityDBAdapter) :
    ApiAdapter<SharedTelnetConfigIdentityDBModel>(dbAdapter)
