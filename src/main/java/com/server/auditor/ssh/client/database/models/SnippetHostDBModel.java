/*
 * Links one snippet to one host by row ids and converts the link between a Cursor row and
 * ContentValues. Both ids are boxed Longs, unlike the other link models, so a NULL or absent
 * column stays null and is written back as NULL.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the snippet_host table: a snippet linked to a host. */
public class SnippetHostDBModel extends SyncableModel {

    public static final String SNIPPET_ID = "snippet_id";
    public static final String HOST_ID = "host_id";

    /**
     * Null when the cursor's snippet_id is NULL or absent; no 0 default is applied.
     */
    private Long snippetId;
    private Long hostId;

    public SnippetHostDBModel(Long snippetId, Long hostId) {
        this.snippetId = snippetId;
        this.hostId = hostId;
    }

    public SnippetHostDBModel(Cursor cursor) {
        super(cursor);
        snippetId = getLongOrNull(cursor, SNIPPET_ID);
        hostId = getLongOrNull(cursor, HOST_ID);
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put(SNIPPET_ID, snippetId);
        cv.put(HOST_ID, hostId);
    }

    public Long getSnippetId() {
        return snippetId;
    }

    public Long getHostId() {
        return hostId;
    }
}
