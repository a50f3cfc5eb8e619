/*
 * Checks FullDataToBulkMapper, which turns server full-data records into bulk records and moves
 * their encrypted content from the team encryptor to the personal one. Records are built from JSON
 * with Gson, and the bulk's content is read back through Gson's JSON tree and decrypted with the
 * personal cryptor. Nested objects such as group, ssh_config and ssh_key collapse to their ids.
 */
package app.sync.mapping

import app.sync.keys.DataEncryptor
import cipher.AesStringCryptor
import com.google.gson.Gson
import com.server.auditor.ssh.client.synchronization.api.models.host.HostFullData
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.certificates.SshCertificateFullData
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyFullData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FullDataToBulkMapperTest {
    /**
     * Two distinct fixed 32-byte keys, so text encrypted by one cryptor does not decrypt under the
     * other.
     */
    private val team = AesStringCryptor(ByteArray(32) { 1 })
    private val personal = AesStringCryptor(ByteArray(32) { 2 })
    /**
     * The first encryptor reads incoming content and the second writes the outgoing content, as
     * the assertions below expect.
     */
    private val mapper = FullDataToBulkMapper(DataEncryptor(team), DataEncryptor(personal))
    private val gson = Gson()

    private fun <T> record(type: Class<T>, json: String): T = gson.fromJson(json, type)

    @Test
    fun teamHostIsReKeyedForThePersonalVault() {
        val host = record(HostFullData::class.java, """{"id": 41, "updated_at": "2026-01-02T03:04:05", "is_shared": true,
            "content": "${team.encrypt("""{"label":"web"}""")}", "group": {"id": 7}, "ssh_config": {"id": 9}}""")
        // The content was encrypted under the team key; after mapping it must decrypt under the
        // personal key to the same JSON.
        val bulk = mapper.mapHost(host)
        assertEquals("""{"label":"web"}""", personal.decrypt(gson.toJsonTree(bulk).asJsonObject["content"].asString))
        assertEquals(41L, bulk.remoteId)
        assertNull(bulk.localId)
        // Expected false even though the record had is_shared true, and there is no local id; the
        // remote id comes from "id".
        assertFalse(bulk.isShared)
        assertEquals(7, bulk.group)
        assertEquals(9, bulk.sshConfig)
        // The JSON has no telnet_config, so telnetConfig stays null.
        assertNull(bulk.telnetConfig)
    }

    @Test
    fun certificateCarriesItsKeyIdAndUndecryptableContentIsDropped() {
        val certificate = record(SshCertificateFullData::class.java,
            """{"id": 3, "content": "${personal.encrypt("cert")}", "ssh_key": {"id": 12}}""")
        val bulk = mapper.mapCertificate(certificate)
        assertEquals(12, bulk.sshKeyId)
        // Gson omits null fields by default, so a missing "content" member means the mapper left
        // content null.
        assertNull(gson.toJsonTree(bulk).asJsonObject["content"])

        val key = record(SshKeyFullData::class.java, """{"id": 5, "content": "${team.encrypt("key")}"}""")
        assertEquals("key", personal.decrypt(gson.toJsonTree(mapper.mapSshKey(key)).asJsonObject["content"].asString))
    }
}
