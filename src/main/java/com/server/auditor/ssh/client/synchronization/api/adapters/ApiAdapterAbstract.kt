/*
 * Each operation sets the status that fullSync later reads, then hands the model to the wrapped
 * DbAdapterAbstract, which does the storing. postItem and putItem both mark rows CHANGED;
 * deleteItem chooses between removing and marking by the server id.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters

import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract
import com.server.auditor.ssh.client.database.models.SyncableModel

/**
 * The write side of a synced table: rows written here are marked for the next upload
 * (CHANGED) or for removal on the server (DELETED) instead of being written or dropped as they are.
 */
abstract class ApiAdapterAbstract<T : SyncableModel>(private val dbAdapter: DbAdapterAbstract<T>) {

    /** Adds a new row; returns its local id. */
    fun postItem(item: T): Long? {
        item.idInDatabase = 0
        item.status = SyncableModel.STATUS_CHANGED
        return dbAdapter.putItem(item)
    }

    /** Rewrites a stored row. */
    fun putItem(item: T): Long {
        item.status = SyncableModel.STATUS_CHANGED
        return dbAdapter.putItem(item)
    }

    /** Removes a row: one the server never had goes at once, the others wait for the sync. */
    fun deleteItem(item: T) {
        // A row with server id 0 has nothing to delete on the server, and fullSync lists only
        // DELETED rows that have a server id.
        if (item.idOnServer == 0L) {
            dbAdapter.deleteItemByLocalId(item.idInDatabase)
        } else {
            item.status = SyncableModel.STATUS_DELETED
            dbAdapter.editByLocalId(item.idInDatabase, item.toContentValues())
        }
    }
}
