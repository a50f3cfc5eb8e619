package com.server.auditor.ssh.client.synchronization

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.DbHelper
import com.server.auditor.ssh.client.database.models.SyncableModel
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Keeps the local vault in step with the sync server. A full sync sends every row changed or
 * deleted here since the last one, takes the server ids it is given, and adds the rows the server
 * holds that this device lacks. Only a signed-in account syncs.
 */
class SyncServiceHelper(private val dbHelper: SQLiteOpenHelper) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Starts a full sync in the background; null when there is no signed-in account. */
    fun startFullSync(): Job? {
        val storage = TermiusStorage.getInstance()
        val apiKey = storage.getApiKey()?.takeIf { storage.isLoggedIn() } ?: return null
        storage.setSyncInProgress(true)
        return scope.launch {
            try {
                fullSync(apiKey)
            } catch (e: Exception) {
                Timber.w(e, "full sync failed")
            } finally {
                storage.setSyncInProgress(false)
            }
        }
    }

    private fun fullSync(apiKey: ApiKey) {
        val db = dbHelper.writableDatabase
        val upload = JsonObject()
        val deleted = JsonObject()
        for ((table, set) in SETS) {
            upload.add(set, JsonArray().apply {
                rows(db, table, CHANGED).forEach { add(it) }
            })
            deleted.add(set, JsonArray().apply {
                rows(db, table, DELETED).mapNotNull { it["id"]?.asLong }
                    .filter { it > 0 }.forEach { add(it) }
            })
        }
        upload.add("deleted", deleted)
        val response = RetrofitHelper.getAuthSyncRestInterface(apiKey).postBulkSync(upload).execute()
        check(response.isSuccessful) { "The bulk sync endpoint returned with the code ${response.code()}" }
        val answer = response.body() ?: return
        val now = CommonBulkShareable.defaultUpdatedAt
        db.beginTransaction()
        try {
            for ((table, set) in SETS) {
                db.delete(table, "${SyncableModel.STATUS} = ?", arrayOf(SyncableModel.STATUS_DELETED.toString()))
                answer.getAsJsonArray(set)?.map { it.asJsonObject }?.forEach { take(db, table, it, now) }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** The rows a where clause picks, each as its columns with `local_id` and `id` (the server's). */
    private fun rows(db: SQLiteDatabase, table: String, where: String): List<JsonObject> =
        db.query(table, null, where, null, null, null, null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) toJson(cursor) else null }.toList()
        }

    private fun toJson(cursor: Cursor) = JsonObject().apply {
        for (i in 0 until cursor.columnCount) {
            val name = when (val column = cursor.getColumnName(i)) {
                SyncableModel.ID -> "local_id"
                SyncableModel.ID_ON_SERVER -> "id"
                else -> column
            }
            when (cursor.getType(i)) {
                Cursor.FIELD_TYPE_INTEGER -> addProperty(name, cursor.getLong(i))
                Cursor.FIELD_TYPE_FLOAT -> addProperty(name, cursor.getDouble(i))
                Cursor.FIELD_TYPE_STRING -> addProperty(name, cursor.getString(i))
                else -> {}
            }
        }
    }

    /** Marks an uploaded row as synced under its server id, or adds a row this device lacks. */
    private fun take(db: SQLiteDatabase, table: String, row: JsonObject, now: String) {
        val remoteId = row["id"].asLong
        val localId = row["local_id"]?.takeIf { !it.isJsonNull }?.asLong
        val synced = ContentValues().apply {
            put(SyncableModel.ID_ON_SERVER, remoteId)
            put(SyncableModel.STATUS, SyncableModel.STATUS_SYNCED)
            put(SyncableModel.UPDATED_AT, now)
        }
        if (localId != null && db.update(table, synced, "${SyncableModel.ID} = ? AND $CHANGED", arrayOf(localId.toString())) > 0) {
            return
        }
        if (DatabaseUtils.queryNumEntries(db, table, "${SyncableModel.ID_ON_SERVER} = ?", arrayOf(remoteId.toString())) > 0) return
        val values = ContentValues(synced)
        val columns = db.rawQuery("SELECT * FROM $table LIMIT 0", null).use { it.columnNames.toSet() }
        for ((name, value) in row.entrySet()) {
            if (name !in columns || name == SyncableModel.ID || value.isJsonNull || values.containsKey(name)) continue
            val primitive = value.asJsonPrimitive
            if (primitive.isNumber) values.put(name, primitive.asLong) else values.put(name, primitive.asString)
        }
        db.insertOrThrow(table, null, values)
    }

    companion object {
        /** Rows to upload: changed here, or never uploaded, and not deleted. */
        private val CHANGED = "(${SyncableModel.STATUS} = ${SyncableModel.STATUS_CHANGED} OR ${SyncableModel.ID_ON_SERVER} = 0)" +
            " AND ${SyncableModel.STATUS} != ${SyncableModel.STATUS_DELETED}"
        private val DELETED = "${SyncableModel.STATUS} = ${SyncableModel.STATUS_DELETED}"

        /** The synced tables. */
        val TABLES: List<String> get() = SETS.map { it.first }

        /** The synced tables and the server's name for each set of rows. */
        private val SETS = listOf(
            DbHelper.TABLE_GROUP to "group_set",
            DbHelper.TABLE_SSH_CONFIG to "sshconfig_set",
            DbHelper.TABLE_TELNET_CONFIG to "telnetconfig_set",
            DbHelper.TABLE_SSH_KEY to "sshkey_set",
            DbHelper.TABLE_SSH_CERTIFICATE to "sshcertificate_set",
            DbHelper.TABLE_IDENTITY to "identity_set",
            DbHelper.TABLE_PROXY to "proxy_set",
            DbHelper.TABLE_HOSTS to "host_set",
            DbHelper.TABLE_SNIPPET_PACKAGE to "package_set",
            DbHelper.TABLE_SNIPPET to "snippet_set",
            DbHelper.TABLE_TAGS to "tag_set",
            DbHelper.TABLE_TAG_HOST to "taghost_set",
            DbHelper.TABLE_SNIPPET_HOST to "snippethost_set",
        )
    }
}
