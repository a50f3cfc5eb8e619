/*
 * Links a tag to a host by two row ids and converts the link between a Cursor row and
 * ContentValues. SyncableModel covers the shared sync columns.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the tag_host table: a tag put on a host. */
public class TagHostDBModel extends SyncableModel {

    public static final String TAG_ID = "tag_id";
    public static final String HOST_ID = "host_id";

    private long tagId;
    private long hostId;

    public TagHostDBModel(long tagId, long hostId) {
        this.tagId = tagId;
        this.hostId = hostId;
    }

    public TagHostDBModel(Cursor cursor) {
        super(cursor);
        // Both ids are primitives, so a NULL or missing column gives 0, and that 0 is written back
        // by putColumns.
        tagId = getLong(cursor, TAG_ID, 0L);
        hostId = getLong(cursor, HOST_ID, 0L);
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put(TAG_ID, tagId);
        cv.put(HOST_ID, hostId);
    }

    public long getTagId() {
        return tagId;
    }

    public long getHostId() {
        return hostId;
    }
}
