/*
 * Both starters go through sync, which needs a signed-in account with its API key and account key,
 * marks a sync as in progress and runs fullSync on the IO scope under the mutex. fullSync turns
 * each set's changed rows into wire models through rows and wire, sends one bulk request, then in
 * a single transaction removes deleted rows, hands every answered row to take and prunes synced
 * rows the answer lacks. take writes plain columns only; the references of the rows it wrote are
 * mapped to local ids afterwards, once every set is in. SETS fixes the tables, their order and
 * their wire models.
 */
package com.server.auditor.ssh.client.synchronization

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Handler
import android.os.Looper
import app.identityselect.KeychainListFragment
import app.sync.keys.DataEncryptor
import app.sync.keys.SyncKeyClient
import app.sync.keys.TeamKeyExchange
import cipher.AesStringCryptor
import cipher.StringCryptor
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.DbHelper
import com.server.auditor.ssh.client.database.models.SyncableModel
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupFullData
import com.server.auditor.ssh.client.synchronization.api.models.host.HostBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.host.HostFullData
import com.server.auditor.ssh.client.synchronization.api.models.identity.CertificateBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityFullData
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyFullData
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetFullData
import com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage.PackageBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage.PackageFullData
import com.server.auditor.ssh.client.synchronization.api.models.snippethost.SnippetHostBulkLocal
import com.server.auditor.ssh.client.synchronization.api.models.snippethost.SnippetHostBulkRemote
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigFullData
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyFullData
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.certificates.SshCertificateFullData
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagFullData
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigBulkV5
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigFullData
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * Keeps the local vault in step with the sync server. A full sync sends every row changed or
 * deleted here since the last one as its wire model: the row's own columns sealed with the
 * account's key in `content`, its references as server ids ("<set>/<local id>" for a row going up
 * in the same request). A team member's shared rows are sealed with the team's key instead
 * (TeamKeyExchange), and wait while the member doesn't hold it. It then takes the server's answer:
 * server ids for the rows sent (a row edited meanwhile stays changed), the other devices' and
 * teammates' new and changed rows (references mapped back to local ids), and drops the rows the
 * server no longer holds. Only a signed-in account with its key syncs, and only while sync is on.
 */
class SyncServiceHelper(private val dbHelper: SQLiteOpenHelper) {
    /**
     * SupervisorJob keeps a failed sync from cancelling the scope, so later syncs can still start
     * on it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val gson = Gson()
    /** One full sync at a time: a second one waits, so it sends what the first left. */
    private val running = Mutex()

    /**
     * Starts a full sync in the background while sync is on; null when it is off or there is no
     * signed-in account. A failed sync fails the returned job (its await throws).
     */
    fun startFullSync(): Deferred<Unit>? = if (TermiusStorage.getInstance().isSyncEnabled) sync {} else null

    /** A sign-in's profile and bulk sync: it runs while sync is still off, and turns sync on once it has run. */
    fun startProfileAndBulkSync(): Deferred<Unit>? = sync { TermiusStorage.getInstance().isSyncEnabled = true }

    /**
     * Returns null when the account is signed out or lacks an API key or account key; then no flag
     * is touched and then never runs.
     */
    private fun sync(then: () -> Unit): Deferred<Unit>? {
        val storage = TermiusStorage.getInstance()
        val apiKey = storage.getApiKey()?.takeIf { storage.isLoggedIn() } ?: return null
        val cryptor = AesStringCryptor(storage.getAccountKey() ?: return null)
        // Set before the job starts and cleared in finally, so it also covers the time spent
        // waiting for the mutex.
        storage.setSyncInProgress(true)
        return scope.async {
            try {
                // fullSync blocks on the network and the database, so it runs on scope's IO
                // dispatcher, never on the caller's thread.
                running.withLock { fullSync(apiKey, cryptor) }
                // Reached only when fullSync returned normally; the event is posted from the main
                // thread.
                Handler(Looper.getMainLooper()).post { EventBus.getDefault().post(KeychainListFragment.UpdateIdentityEvent()) }
            } catch (e: Exception) {
                Timber.w(e, "full sync failed")
                // Rethrown so the Deferred completes exceptionally and await reports the cause.
                throw e
            } finally {
                storage.setSyncInProgress(false)
                // then runs after a failure too: a sign-in turns sync on even when its first sync
                // failed.
                then()
            }
        }
    }

    /**
     * All reading happens before the request and all writing after it, so a failed or thrown
     * request changes nothing here and the same rows go up next time.
     */
    private fun fullSync(apiKey: ApiKey, cryptor: StringCryptor) {
        val db = dbHelper.writableDatabase
        val upload = JsonObject()
        val deleted = JsonObject()
        // Per set, each sent row as it was read, by local id; take compares against it to catch
        // edits made while the request was out.
        val sent = mutableMapOf<String, Map<Long, JsonObject>>()
        // Per set, the local ids of DELETED rows; they are removed only after the server has
        // answered.
        val dropped = mutableMapOf<String, List<Long>>()
        val team = TeamKeyExchange(SyncKeyClient().also { it.apiKey = apiKey }, cryptor)
        // The flag says whether any set has a changed shared row; teamCryptor may be null, and
        // then keyOf yields null for shared rows.
        val teamCryptor = team.open(SETS.any { DatabaseUtils.queryNumEntries(db, it.table, "$CHANGED AND ${SyncableModel.IS_SHARED} = 1") > 0 })
        /** A shared row of a team member is sealed with the team's key (none until a teammate hands it over). */
        fun keyOf(shared: Boolean) = if (shared && team.inTeam) teamCryptor else cryptor
        for (set in SETS) {
            // A row with no key is left out of this request and stays CHANGED, so it goes up once
            // a key exists.
            val changed = rows(db, set.table, CHANGED).mapNotNull { row -> keyOf(row.value(SyncableModel.IS_SHARED)?.asLong == 1L)?.let { row to it } }
            upload.add(set.name, JsonArray().apply { changed.forEach { (row, key) -> add(wire(db, set, row, key)) } })
            sent[set.name] = changed.associate { (row) -> row[SyncableModel.ID].asLong to row }
            val gone = rows(db, set.table, DELETED)
            deleted.add(set.name, JsonArray().apply {
                // Only deletions the server knows are listed; a DELETED row without a server id is
                // still removed locally after the answer.
                gone.mapNotNull { it.value(SyncableModel.ID_ON_SERVER)?.asLong }.filter { it > 0 }.forEach { add(it) }
            })
            dropped[set.name] = gone.map { it[SyncableModel.ID].asLong }
        }
        upload.add("deleted", deleted)
        val response = RetrofitHelper.getAuthSyncRestInterface(apiKey).postBulkSync(upload).execute()
        // A non-2xx code throws before any local write and fails the job started by sync.
        check(response.isSuccessful) { "The bulk sync endpoint returned with the code ${response.code()}" }
        // An empty body ends the sync with nothing written, so deleted and sent rows stay as they
        // were.
        val answer = response.body() ?: return
        // Rows written by take, with their decrypted data; their references are filled only after
        // every set is in, because a set can point at one later in SETS, such as group_set at
        // sshconfig_set.
        val referencing = mutableListOf<Triple<SyncSet, Long, JsonObject>>()
        // Deletions, answered rows, pruning and references commit together; any exception rolls
        // all of them back.
        db.beginTransaction()
        try {
            for (set in SETS) {
                dropped.getValue(set.name).forEach {
                    // The status check spares a row that left the DELETED state during the
                    // request.
                    db.delete(set.table, "${SyncableModel.ID} = ? AND $DELETED", arrayOf(it.toString()))
                }
                // A set absent from the answer is skipped whole: nothing is taken and nothing is
                // pruned.
                val held = answer.getAsJsonArray(set.name)?.map { it.asJsonObject } ?: continue
                held.forEach { row ->
                    keyOf(row["is_shared"]?.asBoolean == true)?.let { take(db, set, row, sent.getValue(set.name), it, referencing) }
                }
                val kept = held.map { it["id"].asLong }.toSet()
                // Only SYNCED rows with a server id are pruned. Example: synced rows with server
                // ids 5 and 7 and an answer holding only 5 lose the row with 7.
                rows(db, set.table, "${SyncableModel.ID_ON_SERVER} > 0 AND ${SyncableModel.STATUS} = ${SyncableModel.STATUS_SYNCED}")
                    .filter { it[SyncableModel.ID_ON_SERVER].asLong !in kept }
                    .forEach { db.delete(set.table, "${SyncableModel.ID} = ?", arrayOf(it[SyncableModel.ID].asString)) }
            }
            for ((set, localId, row) in referencing) {
                val values = ContentValues()
                for ((column, reference) in set.references) {
                    // A reference arrives as a bare id or as an object carrying id; an absent
                    // field or JSON null gives null.
                    val remoteId = row.value(reference.first)?.let { if (it.isJsonObject) it.asJsonObject.value("id") else it }?.asLong
                    // Example: a host whose group field is 31, with local group 8 holding server
                    // id 31, gets group_id 8; an id no local row holds stores NULL.
                    values.put(column, remoteId?.let { localIdOf(db, reference.second, it) })
                }
                if (values.size() > 0) db.update(set.table, values, "${SyncableModel.ID} = ?", arrayOf(localId.toString()))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** A row as it goes up: its set's wire model, sealed with [cryptor]. */
    private fun wire(db: SQLiteDatabase, set: SyncSet, row: JsonObject, cryptor: StringCryptor): JsonElement {
        val content = JsonObject()
        // content gets the row's own columns; META columns and reference columns, which travel as
        // separate fields, stay out.
        row.entrySet().filter { it.key !in META && it.key !in set.references }.forEach { content.add(it.key, it.value) }
        val outgoing = Outgoing(db, set, row, content.toString())
        // Sets with a builder get their model built with outgoing as receiver; the others return
        // here as the common fields plus content encrypted at once and each reference as a ref
        // value.
        val bulk = set.bulk?.invoke(outgoing)
            ?: return gson.toJsonTree(CommonBulkShareable(outgoing.localId, outgoing.remoteId, outgoing.updatedAt, outgoing.shared))
                .asJsonObject.apply {
                    addProperty("content", cryptor.encrypt(outgoing.content))
                    set.references.keys.forEach { add(set.references.getValue(it).first, gson.toJsonTree(outgoing.ref(it))) }
                }
        // Only built models reach this line, with content still plain, and they pass through
        // DataEncryptor with their runtime class.
        return gson.toJsonTree(DataEncryptor(cryptor).encrypt(bulk, bulk.javaClass))
    }

    /** What a set's wire model is built from. */
    private inner class Outgoing(private val db: SQLiteDatabase, private val set: SyncSet, private val row: JsonObject, val content: String) {
        val localId: Long = row[SyncableModel.ID].asLong
        /**
         * 0 for a row never uploaded; the snippet-host builder picks its model by this value.
         */
        val remoteId: Long = row.value(SyncableModel.ID_ON_SERVER)?.asLong ?: 0L
        val updatedAt: String = row.value(SyncableModel.UPDATED_AT)?.asString ?: CommonBulkShareable.defaultUpdatedAt
        val shared: Boolean = row.value(SyncableModel.IS_SHARED)?.asLong == 1L

        fun text(column: String): String? = row.value(column)?.asString

        /** The referenced row's server id, or its local id when it has none yet. */
        fun id(column: String): Long? {
            val localId = row.value(column)?.asLong ?: return null
            // A server id of 0 and a missing row both fall back to the local id. Example: snippet
            // 3 without a server id gives 3; with server id 40 it gives 40.
            return remoteIdOf(db, set.references.getValue(column).second, localId)?.takeIf { it > 0 } ?: localId
        }

        /** The referenced row's server id, or "<set>/<local id>" for a row not on the server yet. */
        fun ref(column: String): Any? {
            val localId = row.value(column)?.asLong ?: return null
            val table = set.references.getValue(column).second
            // Example: identity_id 12 on an identity with no server id gives "identity_set/12";
            // every referenced table is in SETS, so first finds its set.
            return remoteIdOf(db, table, localId)?.takeIf { it > 0 } ?: "${SETS.first { it.table == table }.name}/$localId"
        }
    }

    /**
     * An absent field and JSON null both give null.
     */
    private fun JsonObject.value(name: String): JsonElement? = get(name)?.takeIf { !it.isJsonNull }

    /**
     * Takes one row of the server's answer: a row this request sent gets its server id (or, when
     * it was deleted or edited here meanwhile, stays as a deletion or change for the next sync); a
     * row this device holds unchanged is rewritten; a row it lacks is added.
     */
    private fun take(
        db: SQLiteDatabase, set: SyncSet, row: JsonObject, sent: Map<Long, JsonObject>, cryptor: StringCryptor,
        referencing: MutableList<Triple<SyncSet, Long, JsonObject>>,
    ) {
        val remoteId = row["id"].asLong
        // These values mark a row as matching the server: its server id, SYNCED, and the server's
        // updated_at.
        val synced = ContentValues().apply {
            put(SyncableModel.ID_ON_SERVER, remoteId)
            put(SyncableModel.STATUS, SyncableModel.STATUS_SYNCED)
            put(SyncableModel.UPDATED_AT, row.value(SyncableModel.UPDATED_AT)?.asString)
        }
        val localId = localIdOf(db, set.table, remoteId)
        // local_id counts only for a row this request sent, and only when no other local row holds
        // the server id; otherwise the row is taken like any other server row.
        val sentId = row.value("local_id")?.asLong?.takeIf { it in sent && (localId == null || localId == it) }
        if (sentId != null) {
            val byId = arrayOf(sentId.toString())
            // The server id is stored before anything else, so even a row left CHANGED goes up
            // next time carrying it.
            if (db.update(set.table, ContentValues().apply { put(SyncableModel.ID_ON_SERVER, remoteId) }, "${SyncableModel.ID} = ?", byId) == 0) {
                // No row updated means the row was removed during the request; a DELETED row with
                // the server id is inserted so the next sync reports the deletion.
                db.insertOrThrow(set.table, null, synced.apply { put(SyncableModel.STATUS, SyncableModel.STATUS_DELETED) })
            } else if (rows(db, set.table, "${SyncableModel.ID} = ?", byId).single().entrySet().all { (name, value) ->
                    name == SyncableModel.STATUS || name == SyncableModel.ID_ON_SERVER || value == sent.getValue(sentId)[name]
                }) {
                // The status condition keeps a row deleted meanwhile as DELETED, now with a server
                // id to report.
                db.update(set.table, synced, "${SyncableModel.ID} = ? AND ${SyncableModel.STATUS} != ${SyncableModel.STATUS_DELETED}", byId)
            }
            return
        }
        // A local row that is CHANGED or DELETED is left alone; the local state wins until it has
        // gone up.
        if (localId != null && DatabaseUtils.queryNumEntries(db, set.table, "${SyncableModel.ID} = ? AND ${SyncableModel.STATUS} = ?",
                arrayOf(localId.toString(), SyncableModel.STATUS_SYNCED.toString())) == 0L) return
        // Sets with a full-data model are decoded through it and DataEncryptor; the others keep
        // the answer row with content decrypted, or JSON null when decrypting throws.
        val read = set.fullData?.let { type ->
            gson.toJsonTree(DataEncryptor(cryptor).decrypt(gson.fromJson(row, type), type)).asJsonObject
        } ?: row.deepCopy().apply { this["content"]?.let { addProperty("content", runCatching { cryptor.decrypt(it.asString) }.getOrNull()) } }
        // Such a row writes nothing and joins no reference pass.
        if (row.has("content") && read.value("content") == null) return Timber.w("a row of ${set.name} does not open with the account's key")
        val values = ContentValues(synced).apply { put(SyncableModel.IS_SHARED, if (row["is_shared"]?.asBoolean == true) 1 else 0) }
        // A zero-row query reads the column names, so content keys without a column are dropped
        // instead of failing the insert.
        val columns = db.rawQuery("SELECT * FROM ${set.table} LIMIT 0", null).use { it.columnNames.toSet() }
        read.value("content")?.let { JsonParser.parseString(it.asString).asJsonObject }?.entrySet()?.forEach { (name, value) ->
            if (name !in columns || name in META || name in set.references) return@forEach
            when {
                value.isJsonNull -> values.putNull(name)
                // Numbers go in as longs; strings and booleans go in as text.
                value.asJsonPrimitive.isNumber -> values.put(name, value.asLong)
                else -> values.put(name, value.asString)
            }
        }
        // An existing row is rewritten under its local id; otherwise the new id from insertOrThrow
        // is used.
        val taken = localId?.also { db.update(set.table, values, "${SyncableModel.ID} = ?", arrayOf(it.toString())) }
            ?: db.insertOrThrow(set.table, null, values)
        referencing += Triple(set, taken, read)
    }

    private fun localIdOf(db: SQLiteDatabase, table: String, remoteId: Long): Long? =
        db.query(table, arrayOf(SyncableModel.ID), "${SyncableModel.ID_ON_SERVER} = ?", arrayOf(remoteId.toString()), null, null, null)
            .use { if (it.moveToFirst()) it.getLong(0) else null }

    /**
     * Gives null for a missing local row and 0 for one never uploaded.
     */
    private fun remoteIdOf(db: SQLiteDatabase, table: String, localId: Long): Long? =
        db.query(table, arrayOf(SyncableModel.ID_ON_SERVER), "${SyncableModel.ID} = ?", arrayOf(localId.toString()), null, null, null)
            .use { if (it.moveToFirst()) it.getLong(0) else null }

    /** The rows a where clause picks, each as its columns. */
    private fun rows(db: SQLiteDatabase, table: String, where: String, args: Array<String>? = null): List<JsonObject> =
        db.query(table, null, where, args, null, null, null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) toJson(cursor) else null }.toList()
        }

    /**
     * Blob columns are left out; NULL becomes JSON null.
     */
    private fun toJson(cursor: Cursor) = JsonObject().apply {
        for (i in 0 until cursor.columnCount) {
            val name = cursor.getColumnName(i)
            when (cursor.getType(i)) {
                Cursor.FIELD_TYPE_INTEGER -> addProperty(name, cursor.getLong(i))
                Cursor.FIELD_TYPE_FLOAT -> addProperty(name, cursor.getDouble(i))
                Cursor.FIELD_TYPE_STRING -> addProperty(name, cursor.getString(i))
                Cursor.FIELD_TYPE_NULL -> add(name, null)
                else -> {}
            }
        }
    }

    /**
     * A synced table: the server's name for its rows, its references (column to the wire model's
     * field and the table referred to), the full-data model its rows are read as and the bulk
     * model they are sent as (a table without one travels as the common fields, content and references).
     */
    private class SyncSet(
        val table: String,
        val name: String,
        val references: Map<String, Pair<String, String>> = emptyMap(),
        val fullData: Class<*>? = null,
        val bulk: (Outgoing.() -> Any)? = null,
    )

    companion object {
        /** Rows to upload: changed here, or never uploaded, and not deleted. */
        private val CHANGED = "(${SyncableModel.STATUS} = ${SyncableModel.STATUS_CHANGED} OR ${SyncableModel.ID_ON_SERVER} = 0)" +
            " AND ${SyncableModel.STATUS} != ${SyncableModel.STATUS_DELETED}"
        /**
         * Picks deleted rows for the request and guards their removal afterwards.
         */
        private val DELETED = "${SyncableModel.STATUS} = ${SyncableModel.STATUS_DELETED}"
        /**
         * Kept out of uploaded content and never copied from received content.
         */
        private val META = setOf(SyncableModel.ID, SyncableModel.ID_ON_SERVER, SyncableModel.UPDATED_AT, SyncableModel.STATUS,
            SyncableModel.IS_SHARED, SyncableModel.ENCRYPTED_WITH)

        /**
         * Used alike by the plain and the shared config-identity sets.
         */
        private val SSH_CONFIG_IDENTITY = mapOf("ssh_config_id" to ("ssh_config" to DbHelper.TABLE_SSH_CONFIG),
            "identity_id" to ("identity" to DbHelper.TABLE_IDENTITY))
        private val TELNET_CONFIG_IDENTITY = mapOf("telnet_config_id" to ("telnet_config" to DbHelper.TABLE_TELNET_CONFIG),
            "identity_id" to ("identity" to DbHelper.TABLE_IDENTITY))

        /** The synced tables. */
        val TABLES: List<String> get() = SETS.map { it.table }

        /**
         * Sets go up, are taken and are pruned in this order; references resolve after all sets,
         * so they don't depend on it.
         */
        private val SETS = listOf(
            SyncSet(DbHelper.TABLE_GROUP, "group_set", mapOf(
                "ssh_config_id" to ("ssh_config" to DbHelper.TABLE_SSH_CONFIG),
                "telnet_config_id" to ("telnet_config" to DbHelper.TABLE_TELNET_CONFIG),
                "parent_group_id" to ("parent_group" to DbHelper.TABLE_GROUP),
            ), GroupFullData::class.java) {
                // credentials_mode also travels as a plain field beside content.
                GroupBulkV5(content, ref("ssh_config_id"), ref("telnet_config_id"), ref("parent_group_id"), localId, remoteId,
                    updatedAt, shared, text("credentials_mode"), null)
            },
            SyncSet(DbHelper.TABLE_SSH_CONFIG, "sshconfig_set", mapOf(
                "proxy_id" to ("proxy" to DbHelper.TABLE_PROXY),
                "start_up_snippet_id" to ("startup_snippet" to DbHelper.TABLE_SNIPPET),
                "identity_id" to ("identity" to DbHelper.TABLE_IDENTITY),
            ), SshConfigFullData::class.java) {
                SshConfigBulkV5(content, ref("proxy_id"), ref("start_up_snippet_id"), localId, remoteId, updatedAt, shared)
                    .apply { identity = ref("identity_id") }
            },
            SyncSet(DbHelper.TABLE_TELNET_CONFIG, "telnetconfig_set", fullData = TelnetConfigFullData::class.java) {
                TelnetConfigBulkV5(content, localId, remoteId, updatedAt, shared)
            },
            SyncSet(DbHelper.TABLE_SSH_KEY, "sshkeycrypt_set", fullData = SshKeyFullData::class.java) {
                SshKeyBulkV5(content, localId, remoteId, updatedAt, shared)
            },
            SyncSet(DbHelper.TABLE_SSH_CERTIFICATE, "sshcertificate_set", mapOf("ssh_key_id" to ("ssh_key" to DbHelper.TABLE_SSH_KEY)),
                SshCertificateFullData::class.java) {
                CertificateBulkV5(content, ref("ssh_key_id"), localId, remoteId, updatedAt, shared)
            },
            SyncSet(DbHelper.TABLE_IDENTITY, "identity_set", mapOf("ssh_key_id" to ("ssh_key" to DbHelper.TABLE_SSH_KEY)),
                IdentityFullData::class.java) {
                IdentityBulkV5(content, ref("ssh_key_id"), localId, remoteId, updatedAt, shared)
            },
            SyncSet(DbHelper.TABLE_PROXY, "proxycommand_set", mapOf("identity_id" to ("identity" to DbHelper.TABLE_IDENTITY)),
                ProxyFullData::class.java) {
                ProxyBulkV5(content, ref("identity_id"), localId, remoteId, updatedAt, shared)
            },
            SyncSet(DbHelper.TABLE_HOSTS, "host_set", mapOf(
                "ssh_config_id" to ("ssh_config" to DbHelper.TABLE_SSH_CONFIG),
                "telnet_config_id" to ("telnet_config" to DbHelper.TABLE_TELNET_CONFIG),
                "group_id" to ("group" to DbHelper.TABLE_GROUP),
            ), HostFullData::class.java) {
                HostBulkV5(content, ref("ssh_config_id"), ref("telnet_config_id"), ref("group_id"), localId, remoteId, updatedAt,
                    shared, text("credentials_mode"))
            },
            SyncSet(DbHelper.TABLE_SNIPPET_PACKAGE, "package_set", fullData = PackageFullData::class.java) {
                PackageBulkV5(content, localId, remoteId, updatedAt, shared)
            },
            SyncSet(DbHelper.TABLE_SNIPPET, "snippet_set", mapOf("package_id" to ("package" to DbHelper.TABLE_SNIPPET_PACKAGE)),
                SnippetFullData::class.java) {
                SnippetBulkV5(content, localId, remoteId, updatedAt, shared, ref("package_id"))
            },
            SyncSet(DbHelper.TABLE_TAGS, "tag_set", fullData = TagFullData::class.java) {
                TagBulkV5(content, localId, remoteId, updatedAt, shared)
            },
            SyncSet(DbHelper.TABLE_TAG_HOST, "taghost_set", mapOf(
                "tag_id" to ("tag" to DbHelper.TABLE_TAGS),
                "host_id" to ("host" to DbHelper.TABLE_HOSTS),
            )),
            SyncSet(DbHelper.TABLE_SNIPPET_HOST, "snippethost_set", mapOf(
                "snippet_id" to ("snippet" to DbHelper.TABLE_SNIPPET),
                "host_id" to ("host" to DbHelper.TABLE_HOSTS),
            )) {
                // Snippet-host links carry numeric ids, not set/id strings: a link never uploaded
                // goes as the local model with its local id, and any other goes as the remote
                // model with its server id.
                if (remoteId == 0L) SnippetHostBulkLocal(id("snippet_id"), id("host_id"), localId, updatedAt, shared)
                else SnippetHostBulkRemote(id("snippet_id"), id("host_id"), remoteId, updatedAt, shared)
            },
            SyncSet(DbHelper.TABLE_PORT_FORWARDING_RULES, "pfrule_set", mapOf("host_id" to ("host" to DbHelper.TABLE_HOSTS))),
            SyncSet(DbHelper.TABLE_SSH_CONFIG_IDENTITY, "sshconfigidentity_set", SSH_CONFIG_IDENTITY),
            SyncSet(DbHelper.TABLE_SHARED_SSH_CONFIG_IDENTITY, "sharedsshconfigidentity_set", SSH_CONFIG_IDENTITY),
            SyncSet(DbHelper.TABLE_TELNET_CONFIG_IDENTITY, "telnetconfigidentity_set", TELNET_CONFIG_IDENTITY),
            SyncSet(DbHelper.TABLE_SHARED_TELNET_CONFIG_IDENTITY, "sharedtelnetconfigidentity_set", TELNET_CONFIG_IDENTITY),
        )
    }
}
