package com.server.auditor.ssh.client.synchronization

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.SyncableModel
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import core.App
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import syncserver.SyncServer

@RunWith(RobolectricTestRunner::class)
class SyncServiceHelperTest {
    private val server = SyncServer()
    private val tags = App.getInstance().tagDBAdapter

    @Before
    fun pointAtServer() {
        System.setProperty("sync_server_url", server.url)
        server.addAccount("ann@example.com", "k-1")
        tags.getItemList(null).forEach { tags.deleteItemByLocalId(it.idInDatabase) }
    }

    @After
    fun stop() {
        server.close()
        System.clearProperty("sync_server_url")
    }

    private fun fullSync() = runBlocking { App.getInstance().syncServiceHelper.startFullSync()!!.join() }

    @Test
    fun fullSyncUploadsTakesServerIdsAndRestoresRowsThisDeviceLacks() {
        TermiusStorage.getInstance().preferences.edit().clear().commit()
        assertNull(App.getInstance().syncServiceHelper.startFullSync())
        TermiusStorage.getInstance().saveApiKey(ApiKey("ann@example.com", "k-1"))
        tags.putItem(TagDBModel("prod"))
        tags.putItem(TagDBModel("staging"))
        fullSync()
        val synced = tags.itemListWhichNotDeleted
        assertTrue(synced.all { it.idOnServer > 0 && it.status == SyncableModel.STATUS_SYNCED })

        tags.deleteItemByLocalId(synced[0].idInDatabase)
        fullSync()
        assertEquals(listOf("prod", "staging"), tags.itemListWhichNotDeleted.map { it.label }.sorted())

        val gone = tags.itemListWhichNotDeleted.first { it.label == "prod" }
        gone.status = SyncableModel.STATUS_DELETED
        tags.putItem(gone)
        fullSync()
        tags.getItemList(null).forEach { tags.deleteItemByLocalId(it.idInDatabase) }
        fullSync()
        assertEquals(listOf("staging"), tags.itemListWhichNotDeleted.map { it.label })
    }

    @Test
    fun aStaleKeyLeavesTheRowsToUpload() {
        TermiusStorage.getInstance().saveApiKey(ApiKey("ann@example.com", "stale"))
        tags.putItem(TagDBModel("prod"))
        fullSync()
        assertEquals(0L, tags.itemListWhichNotDeleted.single().idOnServer)
    }
}
