package com.server.auditor.ssh.client.database

import android.os.Parcel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.ProxyDBModel
import com.server.auditor.ssh.client.database.models.SshCertificateDBModel
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.database.models.SyncableModel
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel
import core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The adapters core.App hands out, used the way the keychain, sync and key-saving code uses them. */
@RunWith(RobolectricTestRunner::class)
class AdaptersTest {

    @Before
    fun setUp() = FreshData.reset()

    @Test
    fun keysAndCertificatesAreStoredReadAndCountedWithoutDeletedRows() {
        val keys = App.getInstance().sshKeyDBAdapter
        val certificates = App.getInstance().sshCertificateDBAdapter
        val key = SshKeyDBModel("work", "secret", "PRIVATE", "ssh-ed25519 AAAA").apply {
            keyType = "ed25519"
            biometricAlias = null
            dateTime = "2024-05-01 10:00:00"
        }
        val keyId = keys.putItem(key)
        val biometric = SshKeyDBModel("phone", "", "", "ecdsa AAAA").apply { biometricAlias = "alias" }
        keys.putItem(biometric)

        val stored = keys.getItemByLocalId(keyId)!!
        assertEquals("secret", stored.passphrase)
        assertEquals("ssh-ed25519 AAAA", stored.publicKey)
        assertEquals("2024-05-01 10:00:00", stored.dateTime)
        assertEquals(listOf("work", "phone"), keys.itemListWhichNotDeleted.map { it.label })

        certificates.putItem(SshCertificateDBModel("cert-1", keyId, false))
        certificates.putItem(SshCertificateDBModel("cert-2", keyId, false).apply { status = SyncableModel.STATUS_DELETED })
        certificates.putItem(SshCertificateDBModel("other", keyId + 1, false))
        assertEquals(listOf("cert-1"), certificates.getCertificatesBySshKeyId(keyId).map { it.material })
        assertEquals(2, certificates.itemsCountWhichNotDeleted)

        // An edit keeps the row and its server id, as saveKey does for an existing key.
        stored.idOnServer = 77
        stored.passphrase = "changed"
        keys.putItem(stored)
        assertEquals(2, keys.itemsCountWhichNotDeleted)
        assertEquals("changed", keys.getItemByRemoteId(77L)!!.passphrase)
        assertNull(keys.getItemByRemoteId(78L))
        assertNull(keys.getItemByRemoteId(null))
        assertNull(keys.getItemByLocalId(999))

        // Screens hand the key on in a Parcel.
        val parcel = Parcel.obtain()
        stored.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = SshKeyDBModel.CREATOR.createFromParcel(parcel)
        assertEquals(keyId, copy.idInDatabase)
        assertEquals("changed", copy.passphrase)
        assertEquals("ssh-ed25519 AAAA", copy.publicKey)
        parcel.recycle()
    }

    @Test
    fun identityLinksAreFoundByConfigAndSharedLinksKeepDeletedRows() {
        val identityId = App.getInstance().identityDBAdapter.putItem(IdentityDBModel("me", "root", "pw", null, true))
        val links = App.getInstance().sshConfigIdentityDBAdapter
        links.putItem(SshConfigIdentityDBModel(10, identityId))
        links.putItem(SshConfigIdentityDBModel(11, identityId).apply { status = SyncableModel.STATUS_DELETED })
        assertEquals(identityId, links.findItemBySshConfigId(10)!!.identityId)
        assertNull(links.findItemBySshConfigId(11))
        assertNull(App.getInstance().telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(10))

        val shared = App.getInstance().sharedSshConfigIdentityDBAdapter
        shared.putItem(SharedSshConfigIdentityDBModel(20, identityId))
        shared.putItem(SharedSshConfigIdentityDBModel(21, identityId).apply { status = SyncableModel.STATUS_DELETED })
        shared.putItem(SharedSshConfigIdentityDBModel(22, identityId + 1))
        assertEquals(20L, shared.findItemBySharedSshConfigId(20)!!.sshConfigId)
        assertNull(shared.findItemBySharedSshConfigId(21))
        assertEquals(listOf(20L, 21L), shared.listAllKindItemsByIdentityId(identityId).map { it.sshConfigId })
    }

    @Test
    fun proxiesAreSelectedByTheWhereClauseTheSyncRegistryWrites() {
        val proxies = App.getInstance().proxyDBAdapter
        proxies.putItem(ProxyDBModel("socks", "p1", 1080, 5L).apply { isShared = true })
        proxies.putItem(ProxyDBModel("http", "p2", 3128, 5L))
        proxies.putItem(ProxyDBModel("http", "p3", 3128, 6L).apply { isShared = true })
        val found = proxies.getItemList(String.format("%s==%s and %s==%s", "identity_id", 5, "is_shared", 1))
        assertEquals(1, found.size)
        assertEquals(5L, found[0].identityId)
    }
}
