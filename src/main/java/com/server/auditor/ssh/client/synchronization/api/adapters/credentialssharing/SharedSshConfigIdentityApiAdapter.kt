/*
 * Shared SSH config identity links get ApiAdapterAbstract's rules: new and edited rows become
 * CHANGED, and rows already on the server become DELETED.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing

import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedSshConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel
import com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapterAbstract

class SharedSshConfigIdentityApiAdapter(dbAdapter: SharedSshConfigIdentityDBAdapter) :
    ApiAdapterAbstract<SharedSshConfigIdentityDBModel>(dbAdapter)
