package com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing

import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedSshConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel
import com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapter

class SharedSshConfigIdentityApiAdapter(dbAdapter: SharedSshConfigIdentityDBAdapter) :
    ApiAdapter<SharedSshConfigIdentityDBModel>(dbAdapter)
