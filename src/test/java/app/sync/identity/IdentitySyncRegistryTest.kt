/*
 * Runs several IdentitySyncRegistry companion operations against the app's database adapters in
 * one test, starting from FreshData.reset with sync switched on. Rows are created through the
 * adapters and the registry's effect is read back through them: deleting a config's shared
 * identity link, removing an identity's shared links, and deciding whether a key bulk is reached
 * through a proxy. All steps share one database, so rows from earlier steps remain while later
 * ones run.
 */
package app.sync.identity

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.SyncableModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulk
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulk
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyBulk
import core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** One test: the registry takes its adapters once per process, when the class is first loaded. */
@RunWith(RobolectricTestRunner::class)
class IdentitySyncRegistryTest {

    @Test
    fun sharedCredentialLinksAreKeptInStep() {
        FreshData.reset()
        // Set before any registry call so every step runs with sync enabled.
        TermiusStorage.getInstance().isSyncEnabled = true
        val app = App.getInstance()
        // The companion object is called directly, so every step uses the adapters it took when
        // the class was first loaded.
        val registry = IdentitySyncRegistry.Companion

        // Deleting a shared link leaves a plain link for the config, then marks the shared one deleted.
        val config = app.sshConfigDBAdapter.putItem(SshRemoteConfigDBModel())
        // The shared link ties config to identity 7; afterwards a plain link with identityId 7
        // must exist and the shared row must no longer be found by its local id.
        val shared = app.sharedSshConfigIdentityDBAdapter.putItem(SharedSshConfigIdentityDBModel(config, 7L).apply { isShared = true })
        registry.deleteSharedSshIdentity(config)
        assertEquals(7L, app.sshConfigIdentityDBAdapter.findItemBySshConfigId(config).identityId)
        assertNull(app.sharedSshConfigIdentityDBAdapter.getItemByLocalId(shared))
        // A config without a shared link: nothing happens.
        val plain = app.sshConfigDBAdapter.putItem(SshRemoteConfigDBModel())
        // plain has no shared link, so no plain link may be created for it either and
        // findItemBySshConfigId stays null.
        registry.deleteSharedSshIdentity(plain)
        assertNull(app.sshConfigIdentityDBAdapter.findItemBySshConfigId(plain))

        // Removing an identity's shared links shares the groups that use it again.
        val groupConfig = app.sshConfigDBAdapter.putItem(SshRemoteConfigDBModel())
        // The shared group team uses groupConfig, which holds the shared link for identity 9; web
        // belongs to team, lone to no group.
        val team = app.groupDBAdapter.putItem(GroupDBModel("team", null, groupConfig, null).apply { isShared = true })
        app.sharedSshConfigIdentityDBAdapter.putItem(SharedSshConfigIdentityDBModel(groupConfig, 9L).apply { isShared = true })
        val web = app.hostDBAdapter.putItem(HostDBModel("web", "web.example", null, null, team))
        val lone = app.hostDBAdapter.putItem(HostDBModel("lone", "lone.example", null, null, null))
        // Once identity 9's links go, web is expected to become shared through its group, while
        // lone, with no group, stays unshared.
        registry.removeSharedIdentityLinks(9L)
        assertTrue(app.hostDBAdapter.getItemByLocalId(web).isShared)
        assertFalse(app.hostDBAdapter.getItemByLocalId(lone).isShared)

        // A key is reached through a proxy when an identity with the key is a proxy's identity.
        val key = SshKeyBulk(5L, 50L, null, false)
        // References come either as a path whose last segment is an id, as sshkey/5 matching the
        // key's first value, or as a plain number, as 51 in the second identity.
        val identities = listOf(IdentityBulk("sshkey/5", 7L, 70L, null, false), IdentityBulk(51L, 8L, 80L, null, false))
        assertTrue(registry.hasBulkForSshKey(key, listOf(ProxyBulk(1L, 1L, "identity/7", null, false)), identities))
        // Numeric case: the proxy's 80 matches the second identity's third value, and that
        // identity's 51 matches this key's second value.
        assertTrue(registry.hasBulkForSshKey(SshKeyBulk(6L, 51L, null, false), listOf(ProxyBulk(1L, 1L, 80L, null, false)), identities))
        // A path ending in '/' names no id.
        assertFalse(registry.hasBulkForSshKey(key, listOf(ProxyBulk(1L, 1L, "identity/7/", null, false)), identities))
    }
}
