/*
 * Checks that a host's credentials mode is read from its group through CredentialsModeResolver,
 * and that a host with no group, or a null host, gives null. It also checks that the host and
 * group repositories skip rows marked deleted. Rows are written through App's adapters and read
 * back through App's repositories, so the singletons must be reset before each test.
 */
package com.server.auditor.ssh.client.database

import app.sync.identity.CredentialsModeResolver
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.SyncableModel
import core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A host's credentials mode comes from its group; hosts are read through the host repository. */
@RunWith(RobolectricTestRunner::class)
class CredentialsModeTest {

    /**
     * Runs before each test so that App's adapters open this test's database, not one left behind
     * for an earlier application.
     */
    @Before
    fun setUp() = FreshData.reset()

    @Test
    fun hostModeIsItsGroupsAndAHostWithoutGroupHasNone() {
        val groups = App.getInstance().groupDBAdapter
        val hosts = App.getInstance().hostDBAdapter
        val group = GroupDBModel("prod", null, null, null).apply { credentialsMode = "shared" }
        val groupId = groups.putItem(group)
        val inGroup = hosts.putItem(HostDBModel("web", "web.example", null, null, groupId))
        // This host has an empty label, so the header text asserted below falls back to the
        // address.
        val alone = hosts.putItem(HostDBModel("", "alone.example", null, null, null))
        // This host is in the same group as web but is marked deleted, so repository lookups and
        // counts must skip it.
        val gone = hosts.putItem(HostDBModel("old", "old.example", null, null, groupId).apply {
            status = SyncableModel.STATUS_DELETED
        })

        val repository = App.getInstance().hostRepository
        val resolver = CredentialsModeResolver()
        val web = repository.findHostById(inGroup)!!
        assertEquals("web", web.headerText)
        assertEquals("shared", resolver.getHostCredentialsMode(web))
        assertEquals("shared", resolver.getGroupCredentialsMode(groups.getItemByLocalId(groupId)))

        val lone = repository.findHostById(alone)!!
        assertEquals("alone.example", lone.headerText)
        assertNull(resolver.getHostCredentialsMode(lone))
        assertNull(resolver.getHostCredentialsMode(null))
        // The variant that takes the adapter's row also gives null for a host with no group.
        assertNull(resolver.getHostDbCredentialsMode(repository.getItemByLocalId(alone)))

        assertNull(repository.findHostById(gone))
        // Two hosts carry groupId, but the deleted one is not counted, so the count is 1.
        assertEquals(1, repository.getItemsCountWhichNotDeleted(groupId))

        // Sharing counts hosts through the group tree.
        groups.putItem(GroupDBModel("child", groupId, null, null))
        // This deleted child must not appear in the group's child list checked below.
        groups.putItem(GroupDBModel("removed", groupId, null, null).apply { status = SyncableModel.STATUS_DELETED })
        assertEquals(listOf("child"), App.getInstance().groupDbRepository.getItemsListByGroupId(groupId).map { it.label })
    }
}
