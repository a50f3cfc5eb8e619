/*
 * Gives identities the CHANGED and DELETED marking of ApiAdapterAbstract through
 * IdentityDBAdapter.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters

import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter
import com.server.auditor.ssh.client.database.models.IdentityDBModel

class IdentityApiAdapter(dbAdapter: IdentityDBAdapter) : ApiAdapterAbstract<IdentityDBModel>(dbAdapter)
