/*
 * reloadAllData optionally clears synced rows, then starts a full sync through SyncServiceHelper
 * and blocks the calling thread until it ends.
 */
package com.server.auditor.ssh.client.synchronization

import android.database.sqlite.SQLiteOpenHelper
import com.server.auditor.ssh.client.database.models.SyncableModel
import kotlinx.coroutines.runBlocking

/**
 * Reloads the whole vault and waits for it: from this device, a full sync of what is here; from
 * the server, the rows the server already has are dropped here first, so the full sync brings the
 * server's copy back. Rows never synced stay and go up.
 */
class SynchronizationManager(private val dbHelper: SQLiteOpenHelper, private val syncServiceHelper: SyncServiceHelper) {

    fun reloadAllData(local: Boolean) {
        if (!local) {
            val db = dbHelper.writableDatabase
            for (table in SyncServiceHelper.TABLES) {
                // Changed and deleted rows are spared as well, so pending local edits still go up.
                db.delete(table, "${SyncableModel.ID_ON_SERVER} > 0 AND ${SyncableModel.STATUS} = ?",
                    arrayOf(SyncableModel.STATUS_SYNCED.toString()))
            }
        }
        // join does not rethrow a failed sync, and a null job, returned when sync is off, ends the
        // wait at once.
        runBlocking { syncServiceHelper.startFullSync()?.join() }
    }
}
