package com.server.auditor.ssh.client.synchronization.api.models.snippethost

import com.google.gson.GsonBuilder
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.SnippetHostDBModel
import core.App
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Snippet-host links built for upload: an id no local row holds as a server id becomes "x_set/N". */
@RunWith(RobolectricTestRunner::class)
class SnippetHostBulkTest {

    @Before
    fun setUp() = FreshData.reset()

    @Test
    fun knownServerIdsStayNumbersAndUnknownOnesBecomeSetReferences() {
        App.getInstance().hostDBAdapter.putItem(HostDBModel("web", "web.example", null, null, null).apply { idOnServer = 42 })
        App.getInstance().snippetsDbAdapter.putItem(SnippetDBModel("uptime", "uptime").apply { idOnServer = 9 })

        val link = SnippetHostDBModel(7L, 42L).apply {
            idInDatabase = 3
            idOnServer = 300
            updatedAtTime = "2024-01-01T00:00:00"
        }
        val local = SnippetHostBulkLocal.BULK_CREATOR.createItem(link) as SnippetHostBulkLocal
        assertEquals(42L, local.hostId)
        assertEquals("snippet_set/7", local.snippetId)
        assertEquals(3L, local.id)

        val remote = SnippetHostBulkRemote.BULK_CREATOR.createItem(SnippetHostDBModel(9L, 5L).apply { idOnServer = 300 })
            as SnippetHostBulkRemote
        assertEquals(9L, remote.snippetId)
        assertEquals("host_set/5", remote.hostId)
        assertEquals(300L, remote.id)

        val json = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(local)
        assertEquals("{\"local_id\":3,\"snippet\":\"snippet_set/7\",\"host\":42,\"updated_at\":\"2024-01-01T00:00:00\",\"is_shared\":false}", json)
    }
}
