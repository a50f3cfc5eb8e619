package com.server.auditor.ssh.client.synchronization

import android.content.Intent
import android.database.sqlite.SQLiteOpenHelper
import android.widget.EditText
import authserver.AuthServer
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.DbHelper
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.onboarding.OnboardingActivity
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.click
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.idle
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.startFrom
import com.server.auditor.ssh.client.sftp.waitFor
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import core.App
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import syncserver.SyncServer

/**
 * Two devices of one account against the sync server stand-in: this app, signed in through its
 * unlock screen, and another device's database kept in step by its own sync engine.
 */
@RunWith(RobolectricTestRunner::class)
class SyncServiceHelperTest {
    private val server = SyncServer()
    private val here: SQLiteOpenHelper
        get() = App::class.java.getDeclaredMethod("getDbHelper").apply { isAccessible = true }.invoke(App.getInstance()) as SQLiteOpenHelper
    private val otherDb = DbHelper(RuntimeEnvironment.getApplication(), "other-device.db")
    private val otherDevice = SyncServiceHelper(otherDb)

    @Before
    fun setUp() {
        FreshData.reset()
        AuthServer.reset()
        AuthServer.addAccount("ann@example.com", "correct horse")
        System.setProperty("sync_server_url", server.url)
    }

    @After
    fun stop() {
        server.close()
        System.clearProperty("sync_server_url")
    }

    private fun SQLiteOpenHelper.exec(vararg sql: String) = sql.forEach { writableDatabase.execSQL(it) }

    private fun SQLiteOpenHelper.rows(sql: String): List<String> = readableDatabase.rawQuery(sql, null).use { c ->
        generateSequence { if (c.moveToNext()) (0 until c.columnCount).joinToString("|") { c.getString(it).orEmpty() } else null }.toList()
    }

    /** From the main window's sign-in (Apple answers with Ann's e-mail) to the unlock screen's end, one wrong password first. */
    private fun signIn() {
        val activity = startFrom { OnboardingActivity.start(it, 124) }.get()
        click(activity, R.id.apple_sign_in_button)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, 1, Intent()
            .putExtra("apple_sso_firebase_token_key", AuthServer.exchangeProviderToken("apple", "ann@example.com"))
            .putExtra("apple_sso_email_key", "ann@example.com"))
        idle()
        activity.findViewById<EditText>(R.id.password_edit_text)!!.setText("wrong")
        click(activity, R.id.continue_button)
        assertEquals("Wrong password", activity.findViewById<TextInputLayout>(R.id.password_layout)!!.error.toString())
        activity.findViewById<EditText>(R.id.password_edit_text)!!.setText("correct horse")
        click(activity, R.id.continue_button)
        click(activity, R.id.enable_sync_button)
        idle()
    }

    private val hostsWithSettings = "SELECT h.label, g.label, c.port, i.username, i.password, k.private_key FROM hosts h " +
        "JOIN group_t g ON h.group_id = g._id JOIN ssh_config c ON h.ssh_config_id = c._id " +
        "JOIN identity i ON c.identity_id = i._id LEFT JOIN ssh_key k ON i.ssh_key_id = k._id WHERE h.status != 2 ORDER BY h.label"

    @Test
    fun aVaultMadeHereArrivesSealedAndWholeOnTheOtherDeviceAndItsChangesComeBack() {
        here.exec(
            "INSERT INTO group_t (label) VALUES ('Prod')",
            "INSERT INTO ssh_key (label, private_key) VALUES ('laptop', '-----BEGIN OPENSSH PRIVATE KEY-----')",
            "INSERT INTO identity (label, username, password, ssh_key_id) VALUES ('ann', 'ann', 's3cret', 1)",
            "INSERT INTO ssh_config (port, identity_id) VALUES (2222, 1)",
            "INSERT INTO hosts (label, address, ssh_config_id, group_id) VALUES ('web', 'web.example', 1, 1)",
            "INSERT INTO pf_rules (type, label, host_id, local_port, hostname, remote_port) VALUES (0, 'DB tunnel', 1, 8080, 'db.internal', 5432)",
            "INSERT INTO snippet_package (label) VALUES ('Ops')",
            "INSERT INTO snippet (title, script, package_id) VALUES ('uptime', 'uptime -p', 1)",
            "INSERT INTO snippet_host (snippet_id, host_id) VALUES (1, 1)",
            "INSERT INTO tags (label) VALUES ('db')",
            "INSERT INTO tag_host (tag_id, host_id) VALUES (1, 1)",
        )
        // The other device's own ids run ahead, so a reference carried as a local id would miss.
        listOf("group_t", "ssh_key", "identity", "ssh_config", "hosts", "snippet_package", "snippet", "tags")
            .forEach { otherDb.exec("INSERT INTO $it DEFAULT VALUES", "INSERT INTO $it DEFAULT VALUES", "DELETE FROM $it") }

        signIn()
        waitFor { here.rows("SELECT id_on_server FROM tag_host").single() != "0" }
        val stored = server.storedRows()
        listOf("s3cret", "OPENSSH", "uptime -p", "web.example", "db.internal").forEach { assertFalse(it, stored.contains(it)) }

        runBlocking { otherDevice.startFullSync()!!.join() }
        assertEquals(listOf("web|Prod|2222|ann|s3cret|-----BEGIN OPENSSH PRIVATE KEY-----"), otherDb.rows(hostsWithSettings))
        assertEquals(listOf("DB tunnel|web"), otherDb.rows("SELECT r.label, h.label FROM pf_rules r JOIN hosts h ON r.host_id = h._id"))
        assertEquals(listOf("uptime|uptime -p|Ops|web"), otherDb.rows("SELECT s.title, s.script, p.label, h.label FROM snippet_host x " +
            "JOIN snippet s ON x.snippet_id = s._id JOIN snippet_package p ON s.package_id = p._id JOIN hosts h ON x.host_id = h._id"))
        assertEquals(listOf("db|web"), otherDb.rows("SELECT t.label, h.label FROM tag_host x JOIN tags t ON x.tag_id = t._id JOIN hosts h ON x.host_id = h._id"))

        // The other device renames the host, changes the password, adds a host and deletes the tag.
        otherDb.exec(
            "UPDATE hosts SET label = 'www', status = 1 WHERE label = 'web'",
            "UPDATE identity SET password = 'n3w', status = 1 WHERE username = 'ann'",
            "INSERT INTO hosts (label, address, ssh_config_id, group_id) SELECT 'api', 'api.example', ssh_config_id, group_id FROM hosts WHERE label = 'www'",
            "UPDATE tags SET status = 2",
            "UPDATE tag_host SET status = 2",
        )
        runBlocking { otherDevice.startFullSync()!!.join() }
        assertEquals(listOf("0"), otherDb.rows("SELECT status FROM hosts UNION SELECT status FROM identity"))
        runBlocking { App.getInstance().syncServiceHelper.startFullSync()!!.join() }
        assertEquals(listOf("api|Prod|2222|ann|n3w|-----BEGIN OPENSSH PRIVATE KEY-----", "www|Prod|2222|ann|n3w|-----BEGIN OPENSSH PRIVATE KEY-----"),
            here.rows(hostsWithSettings))
        assertEquals(emptyList<String>(), here.rows("SELECT label FROM tags") + here.rows("SELECT _id FROM tag_host"))
        assertEquals(listOf("DB tunnel|www"), here.rows("SELECT r.label, h.label FROM pf_rules r JOIN hosts h ON r.host_id = h._id"))
    }

    @Test
    fun withSyncOffWithoutTheAccountsKeyOrWithAStaleApiKeyNothingGoesUp() {
        val storage = TermiusStorage.getInstance()
        val sync = App.getInstance().syncServiceHelper
        here.exec("INSERT INTO tags (label) VALUES ('prod')")
        storage.saveApiKey(ApiKey("ann@example.com", "stale"))
        storage.isSyncEnabled = true
        assertNull(sync.startFullSync())

        storage.saveAccountKey("ann@example.com", "correct horse".toByteArray())
        // The refused sync fails, and its caller hears it.
        val refused = sync.startFullSync()!!
        assertTrue(runCatching { runBlocking { refused.await() } }.isFailure)
        assertEquals(listOf("0"), here.rows("SELECT id_on_server FROM tags"))

        // A valid key, but sync is off (the vault kept on this device only): no sync starts.
        server.addAccount("ann@example.com", "k-1")
        storage.saveApiKey(ApiKey("ann@example.com", "k-1"))
        storage.isSyncEnabled = false
        assertNull(sync.startFullSync())
    }
}
