package app.sync.keys

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySet
import com.server.auditor.ssh.client.synchronization.retrofit.NewEncryptedEncryptionKey
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import syncserver.SyncServer

@RunWith(RobolectricTestRunner::class)
class SyncKeyClientTest {
    private val server = SyncServer()
    private val client = SyncKeyClient()

    @Before
    fun pointAtServer() {
        System.setProperty("sync_server_url", server.url)
        server.addAccount("ann@example.com", "k-1")
        client.apiKey = ApiKey("ann@example.com", "k-1")
    }

    @After
    fun stop() {
        server.close()
        System.clearProperty("sync_server_url")
    }

    @Test
    fun personalKeySetPostedIsReadBack() {
        val keySet = EncryptedPersonalKeySet("pub-1", "enc-priv-1")
        val posted = client.postPersonalKeySet(keySet) as SuccessResult
        assertEquals(201, posted.code)
        val read = client.requestPersonalKeySet() as SuccessResult
        assertEquals(200, read.code)
        assertEquals(keySet, read.body)
    }

    @Test
    fun missingTeamKeyGivesOnlyTheCodeUntilPosted() {
        assertEquals(404, (client.requestTeamEncryptionKey() as ErrorResult).code)
        client.postTeamEncryptionKey(NewEncryptedEncryptionKey("team-key"))
        assertEquals(NewEncryptedEncryptionKey("team-key"), (client.requestTeamEncryptionKey() as SuccessResult).body)
    }

    @Test
    fun bulkAccountNeedsAValidKey() = runBlocking {
        assertEquals("ann@example.com", client.requestBulkAccount().account!!.asJsonObject["username"].asString)
        client.apiKey = ApiKey("ann@example.com", "stale")
        assertTrue(client.requestPersonalKeySet() is ErrorResult)
        val error = assertThrows(UnauthorizedException::class.java) { runBlocking { client.requestBulkAccount() } }
        assertEquals("The user profile endpoint returned unauthorized error response.", error.message)
    }
}
