/*
 * Writes keys, identities, snippets, ssh configs and hosts through App's adapters, then reads them
 * back through the host and identity repositories to see what a connection and the keychain would
 * use. The first test checks how port, user, key and startup snippet are resolved, and checks that
 * an SshConfigIdentity link beats the config's own identity id. The second test saves known-host
 * entries through KnownHostsSaver and checks that saving a host again replaces its key. It also
 * checks that App's knownHosts array holds one line per entry.
 */
package com.server.auditor.ssh.client.database

import app.sync.identity.KnownHostsSaver
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.database.models.SyncableModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.models.Identity
import core.App
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Hosts, identities and known hosts as the SSH client and the keychain read them. */
@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {

    /**
     * Resets the singletons so this test writes into its own database.
     */
    @Before
    fun setUp() = FreshData.reset()

    @Test
    fun hostCarriesItsConfigsPortCredentialsKeyAndStartupSnippet() {
        val app = App.getInstance()
        // The private part "PRIVATE" is what the host whose config links to an identity should
        // expose.
        val keyId = app.sshKeyDBAdapter.putItem(SshKeyDBModel("k", "", "PRIVATE", "ssh-ed25519 AAAA"))
        // The identity created next, "named", is the one missing from the keychain list checked at
        // the end.
        val linked = app.identityDBAdapter.putItem(IdentityDBModel("ops", "deploy", "pw", keyId, true))
        val named = app.identityDBAdapter.putItem(IdentityDBModel(null, "root", "toor", null, false))
        val snippetId = app.snippetsDbAdapter.putItem(SnippetDBModel("uptime", "uptime"))
        // linkedConfig has a port, a startup snippet and "named" as its identity, and below it
        // also gets an SshConfigIdentity link to "linked".
        val linkedConfig = app.sshConfigDBAdapter.putItem(SshRemoteConfigDBModel().apply {
            setPort(2222)
            setStartupSnippetId(snippetId)
            setIdentityId(named)
        })
        app.sshConfigIdentityDBAdapter.putItem(SshConfigIdentityDBModel(linkedConfig, linked))
        // plainConfig names the same identity but has no link and no port.
        val plainConfig = app.sshConfigDBAdapter.putItem(SshRemoteConfigDBModel().apply { setIdentityId(named) })

        val repository = app.hostRepository
        val web = repository.findHostById(app.hostDBAdapter.putItem(HostDBModel("web", "web.example", linkedConfig, null, null)))!!
        val properties = web.sshProperties!!
        // dbId is the local id of the host's config.
        assertEquals(linkedConfig, properties.dbId)
        assertEquals(2222, properties.port)
        // The config's identity link wins over the identity the row names.
        assertEquals("deploy", properties.user)
        assertEquals("PRIVATE", properties.sshKey!!.privateKey)
        assertEquals("uptime", properties.startupSnippet!!.script)

        val db = repository.findHostById(app.hostDBAdapter.putItem(HostDBModel("db", "db.example", plainConfig, null, null)))!!
        assertEquals("root", db.sshProperties!!.user)
        // With no port set on the config the port is null, not a default, and root's identity has
        // no key, so sshKey is null.
        assertNull(db.sshProperties!!.port)
        assertNull(db.sshProperties!!.sshKey)

        val bare = repository.findHostById(app.hostDBAdapter.putItem(HostDBModel("bare", "bare.example", null, null, null)))!!
        assertNull(bare.sshProperties)
        // A host with no config still has a non-null safeSshProperties, whose dbId is null.
        assertNull(bare.safeSshProperties.dbId)

        // Hidden identities (a host's own credentials) stay out of the keychain list.
        val identities = app.identityRepository.identities
        assertEquals(listOf("ops"), identities.map { it.title })
        assertEquals(Identity.Type.Key, identities[0].type)
        // The count is 2: the hidden identity is counted even though it is not listed.
        assertEquals(2, app.identityRepository.itemsCountWhichNotDeleted)
    }

    @Test
    fun trustedHostKeyReplacesTheOldOneAndReachesTheSshClient() {
        // Entries are keyed by the bracketed host and port; the third call repeats the first host
        // with a new key.
        KnownHostsSaver.save(KnownHostsDBModel("[example.org]:2222", "ssh-ed25519 OLD"))
        KnownHostsSaver.save(KnownHostsDBModel("[other.org]:22", "ssh-rsa KEY"))
        KnownHostsSaver.save(KnownHostsDBModel("[example.org]:2222", "ssh-ed25519 NEW"))

        // Each entry is joined as host, a space and key, and example.org has only the NEW key
        // left.
        assertArrayEquals(arrayOf("[example.org]:2222 ssh-ed25519 NEW", "[other.org]:22 ssh-rsa KEY"),
            App.getInstance().knownHosts)
        val stored = App.getInstance().knownHostsDBAdapter.itemListWhichNotDeleted
        // There are two rows, not three: saving the repeated host reused its row, and every saved
        // row is marked changed.
        assertEquals(2, stored.size)
        assertTrue(stored.all { it.status == SyncableModel.STATUS_CHANGED })
    }
}
