/*
 * Builds a database in the first layout with raw SQL, stamps it as version 1, and then opens it
 * through DbHelper so that the upgrade runs. The result is read back only through the app's
 * adapters. The test checks that host ids survive the table rebuild and that recent connection
 * dates come from history. It also checks that OS names map to OsModel types, that identities with
 * key id 0 lose that id, that ssh configs are copied with cleaned values and re-pointed from hosts
 * and groups, and that unmatched color schemes are cleared. The writer must run before DbHelper is
 * built, so the helper finds a version-1 file.
 */
package com.server.auditor.ssh.client.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.host.os.OsModel
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshRemoteConfigDBAdapter
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Opening a database of the first layout runs the schema upgrade and every data migration. */
@RunWith(RobolectricTestRunner::class)
class DbUpgradeTest {

    /**
     * This is the same context that is handed to DbHelper below, so both name the same database
     * file.
     */
    private val context = RuntimeEnvironment.getApplication()

    /** Writes a version-1 database: hosts without the later columns, legacy ssh_identity_id. */
    private fun writeVersion1Database(name: String) {
        // mkdirs makes sure the databases directory exists, because openOrCreateDatabase with a
        // File does not create missing parent directories.
        val db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name).apply { parentFile!!.mkdirs() }, null)
        // Only the columns that the migrations read are created; the upgrade has to add the later
        // columns.
        db.execSQL("CREATE TABLE hosts (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, updated_at TEXT, " +
            "status INTEGER DEFAULT 0, label TEXT, address TEXT, ssh_config_id INTEGER, group_id INTEGER, os_name TEXT)")
        db.execSQL("CREATE TABLE group_t (_id INTEGER PRIMARY KEY AUTOINCREMENT, label TEXT, ssh_config_id INTEGER, status INTEGER DEFAULT 0)")
        db.execSQL("CREATE TABLE ssh_config (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, updated_at TEXT, " +
            "status INTEGER DEFAULT 0, port INTEGER, font_size INTEGER, color_schema TEXT, charset TEXT, " +
            "ssh_identity_id INTEGER, identity_id INTEGER, start_up_snippet_id INTEGER)")
        db.execSQL("CREATE TABLE identity (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, updated_at TEXT, " +
            "status INTEGER DEFAULT 0, username TEXT, ssh_key_id INTEGER)")
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, created_at TEXT, command TEXT)")

        // Config 1 carries the values to be cleaned: port and font size 0, an unmatched scheme
        // name, and both ssh_identity_id 7 and identity_id 8. Config 2 carries real values and has
        // only identity_id 9.
        db.execSQL("INSERT INTO ssh_config (_id, id_on_server, updated_at, port, font_size, color_schema, charset, ssh_identity_id, identity_id) " +
            "VALUES (1, 501, '2020-01-01', 0, 0, 'NoSuchScheme', 'UTF-8', 7, 8), (2, 502, '2020-01-02', 2222, 14, '', NULL, NULL, 9)")
        // Host ids with a gap: the re-laid table must keep them.
        db.execSQL("INSERT INTO hosts (_id, label, address, ssh_config_id, os_name) VALUES " +
            "(1, 'web', 'web.example', 1, 'Ubuntu 22.04'), (3, 'db', 'db.example', 2, NULL), (4, 'idle', 'idle.example', 1, 'Plan9')")
        db.execSQL("INSERT INTO group_t (_id, label, ssh_config_id) VALUES (1, 'prod', 2)")
        // Identity 1 has key id 0, identity 2 has NULL and identity 3 has a real key, 5.
        db.execSQL("INSERT INTO identity (_id, username, ssh_key_id) VALUES (1, 'zero', 0), (2, 'none', NULL), (3, 'real', 5)")
        // Newest first: host 1's latest session is the one kept; host 3 gets its only one.
        for ((createdAt, hostId) in listOf("2021-01-01" to 1, "2021-02-01" to 3, "2021-03-01" to 1)) {
            db.insert("history", null, ContentValues().apply {
                put("created_at", createdAt)
                // The command column holds JSON that names the host, which is how a history row is
                // tied to a host.
                put("command", "{\"host_id\": $hostId}")
            })
        }
        // This row's command is not JSON; the upgrade is expected to pass over it without failing.
        db.insert("history", null, ContentValues().apply { put("created_at", "2021-04-01"); put("command", "not json") })
        // The stored user_version of 1 is what makes DbHelper run every upgrade step from the
        // first layout.
        db.version = 1
        db.close()
    }

    @Test
    fun upgradeFromFirstLayoutRewritesRows() {
        // Must run before DbHelper is built, so that the helper opens this version-1 file rather
        // than creating a new one.
        writeVersion1Database("old.db")
        val helper = DbHelper(context, "old.db")

        val hosts = HostsDBAdapter(helper)
        // Ids 1, 3 and 4 are kept with the gap at 2, so ids that other tables reference still
        // match.
        assertEquals(listOf(1L, 3L, 4L), hosts.itemListWhichNotDeleted.map { it.idInDatabase })
        val web = hosts.getItemByLocalId(1)!!
        // Host 1 has sessions on 2021-01-01 and 2021-03-01, and the later one becomes its recent
        // date; host 4 has no sessions, so its date is null.
        assertEquals("2021-03-01", web.recentConnectionDate)
        assertEquals("2021-02-01", hosts.getItemByLocalId(3)!!.recentConnectionDate)
        assertNull(hosts.getItemByLocalId(4)!!.recentConnectionDate)
        // "Ubuntu 22.04" maps to ubuntu, while NULL and "Plan9", which match no type, both become
        // none.
        assertEquals(OsModel.OsModelType.ubuntu, web.osModelType)
        assertEquals(OsModel.OsModelType.none, hosts.getItemByLocalId(3)!!.osModelType)
        assertEquals(OsModel.OsModelType.none, hosts.getItemByLocalId(4)!!.osModelType)
        // Host 1's status moves from the column default 0 to 1 once its row is rewritten.
        assertEquals(1, web.status)

        val identities = IdentityDBAdapter(helper)
        // A key id of 0 becomes null and the row's status moves to 1; the NULL key id stays null
        // with status 0, and the real id 5 is kept.
        assertNull(identities.getItemByLocalId(1)!!.sshKeyId)
        assertEquals(1, identities.getItemByLocalId(1)!!.status)
        assertNull(identities.getItemByLocalId(2)!!.sshKeyId)
        assertEquals(0, identities.getItemByLocalId(2)!!.status)
        assertEquals(5L, identities.getItemByLocalId(3)!!.sshKeyId)

        // Each config is copied with zero port and font size cleared, ssh_identity_id preferred,
        // and hosts and groups now point at the copies; the old rows are gone.
        val configs = SshRemoteConfigDBAdapter(helper).itemListWhichNotDeleted
        assertEquals(2, configs.size)
        // The copies get new local ids, so they are found by their server ids 501 and 502, which
        // carry over.
        val first = configs.single { it.idOnServer == 501L }
        val second = configs.single { it.idOnServer == 502L }
        // Config 1's port and font size were 0 and are now null, and its ssh_identity_id 7 wins
        // over identity_id 8; config 2 had no ssh_identity_id, so it keeps identity_id 9.
        assertNull(first.port)
        assertNull(first.fontSize)
        assertEquals(7L, first.identityId)
        assertEquals(2222, second.port)
        assertEquals(9L, second.identityId)
        // Hosts 1 and 4 pointed at config 1, and host 3 and group 1 pointed at config 2; each now
        // points at the matching copy.
        assertEquals(first.idInDatabase, hosts.getItemByLocalId(1)!!.sshConfigId)
        assertEquals(first.idInDatabase, hosts.getItemByLocalId(4)!!.sshConfigId)
        assertEquals(second.idInDatabase, hosts.getItemByLocalId(3)!!.sshConfigId)
        assertEquals(second.idInDatabase, GroupDBAdapter(helper).getItemByLocalId(1)!!.sshConfigId)
        // A scheme name no bundled scheme matches is cleared; an empty one passes unchanged.
        assertNull(first.colorScheme)
        assertEquals("", second.colorScheme)
        // Closes the database that the upgrade opened.
        helper.close()
    }
}
