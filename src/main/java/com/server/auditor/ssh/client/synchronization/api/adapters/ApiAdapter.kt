package com.server.auditor.ssh.client.synchronization.api.adapters

import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract
import com.server.auditor.ssh.client.database.models.SyncableModel

/**
 * Changes that go to the sync server: a posted item is saved as changed and a deleted one is
 * marked deleted, and the next full sync carries both.
 */
open class ApiAdapter<T : SyncableModel>(private val dbAdapter: DbAdapterAbstract<T>) {
    fun postItem(item: T): Long {
        item.status = SyncableModel.STATUS_CHANGED
        return dbAdapter.putItem(item)
    }

    fun deleteItem(item: T) {
        item.status = SyncableModel.STATUS_DELETED
        dbAdapter.putItem(item)
    }
}
