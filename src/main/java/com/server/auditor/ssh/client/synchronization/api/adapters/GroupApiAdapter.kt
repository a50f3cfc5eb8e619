/*
 * Binds the sync write rules of ApiAdapterAbstract to the group table's adapter.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.models.GroupDBModel

class GroupApiAdapter(dbAdapter: GroupDBAdapter) : ApiAdapterAbstract<GroupDBModel>(dbAdapter)
