package sk

import app.sync.identity.IdentitySyncState
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.SshCertificateDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import core.App
import kotlinx.coroutines.runBlocking
import nk.RecreatedCredentialsInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import syncserver.SyncServer

/**
 * Runs CredentialsSharingChecker against a local SyncServer to check that moving an SSH key into
 * another vault re-creates it there. setUp resets local data, points the app at the server through
 * a system property and signs in an account with sync turned on. sync starts a full sync and
 * blocks until it ends. The listener records every re-created id, null included, so the test can
 * tell a real move from one that changes nothing.
 */
@RunWith(RobolectricTestRunner::class)
class CredentialsSharingCheckerTest {
    private val server = SyncServer()
    private val app get() = App.getInstance()
    private val reported = mutableListOf<Long?>()
    private val listener = object : CredentialsSharingChecker.Listener {
        override fun onCredentialsRecreated(recreatedCredentialsInfo: RecreatedCredentialsInfo) {
            reported += recreatedCredentialsInfo.recreatedId
        }

        // Moves are not under test here, so this callback does nothing.
        override fun onKeysMoved(sourceEntitiesToMove: ArrayList<*>, conflictsEntities: IdentitySyncState,
                                 targetVaultId: Long?, credentialsMode: String) = Unit
    }

    @Before
    fun setUp() {
        FreshData.reset()
        // The property is set before any sync runs, and stop clears it so later tests do not reach
        // a closed server.
        System.setProperty("sync_server_url", server.url)
        server.addAccount("ann@example.com", "k-1")
        TermiusStorage.getInstance().saveApiKey(ApiKey("ann@example.com", "k-1"))
        TermiusStorage.getInstance().saveAccountKey("ann@example.com", "pw".toByteArray())
        TermiusStorage.getInstance().isSyncEnabled = true
    }

    @After
    fun stop() {
        server.close()
        System.clearProperty("sync_server_url")
    }

    /**
     * The non-null assertion throws if no full sync was started.
     */
    private fun sync() = runBlocking { app.syncServiceHelper.startFullSync()!!.join() }

    @Test
    fun aKeyMovedToTheTeamVaultIsRecreatedThereWithItsCertificateAndIdentities() {
        val keyId = app.sshKeyDBAdapter.putItem(SshKeyDBModel("deploy", "", "PRIVATE", "ssh-ed25519 AAAA"))
        val other = app.sshKeyDBAdapter.putItem(SshKeyDBModel("other", "", "PRIVATE2", "ssh-ed25519 BBBB"))
        app.sshCertificateDBAdapter.putItem(SshCertificateDBModel("cert", keyId, false))
        val identity = app.identityDBAdapter.putItem(IdentityDBModel("ann", "ann", "", keyId, true))
        // The first sync runs before the move, so the keys, the certificate and the identity exist
        // on the server too.
        sync()

        CredentialsSharingChecker.check(listOf(app.sshKeyDBAdapter.getItemByLocalId(keyId)), 42L, "editor_screen", listener)

        // Exactly one re-creation must be reported, and its id must not be null.
        val newId = reported.single()!!
        val moved = app.sshKeyDBAdapter.getItemByLocalId(newId)
        assertEquals(42L, moved.encryptedWith)
        assertTrue(moved.isShared)
        // The identity and the certificate now point at the new key.
        assertEquals(newId, app.identityDBAdapter.getItemByLocalId(identity).sshKeyId)
        assertEquals(listOf("cert"), app.sshCertificateDBAdapter.getCertificatesBySshKeyId(newId).map { it.material })

        // The sync deletes the old key on the server and uploads the new one.
        sync()
        // After the second sync only the untouched key and the new key remain locally, in any
        // order.
        assertEquals(listOf(other, newId).sorted(), app.sshKeyDBAdapter.getItemList(null).map { it.idInDatabase }.sorted())
        assertTrue(app.sshKeyDBAdapter.itemListWhichNotDeleted.all { it.idOnServer > 0 })

        // Choosing the vault the key is already in re-creates nothing.
        CredentialsSharingChecker.check(listOf(moved), 42L, "editor_screen", listener)
        assertNull(reported.last())
        assertEquals(2, app.sshKeyDBAdapter.getItemList(null).size)
    }
}
