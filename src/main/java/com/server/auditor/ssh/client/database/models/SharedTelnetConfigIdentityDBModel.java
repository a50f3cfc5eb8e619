/*
 * Links a shared Telnet config to an identity by two row ids, converting the pair between a Cursor
 * row and ContentValues. The sync columns, status included, come from SyncableModel, and
 * putColumns adds just the two ids.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;


/** A row of shared_telnet_config_identity: a team-shared Telnet config's identity link. Deleted rows are kept until synced. */
public class SharedTelnetConfigIdentityDBModel extends SyncableModel {

    public static final String CONFIG_ID = "telnet_config_id";
    public static final String IDENTITY_ID = "identity_id";

    private long telnetConfigId;
    private long identityId;

    public SharedTelnetConfigIdentityDBModel(long telnetConfigId, long identityId) {
        this.telnetConfigId = telnetConfigId;
        this.identityId = identityId;
    }

    public SharedTelnetConfigIdentityDBModel(Cursor cursor) {
        super(cursor);
        // Both ids are primitives, so a NULL or missing column becomes 0 rather than null, and
        // that 0 is written back by putColumns.
        telnetConfigId = getLong(cursor, CONFIG_ID, 0L);
        identityId = getLong(cursor, IDENTITY_ID, 0L);
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put(CONFIG_ID, telnetConfigId);
        cv.put(IDENTITY_ID, identityId);
    }

    public long getTelnetConfigId() {
        return telnetConfigId;
    }

    public long getIdentityId() {
        return identityId;
    }
}
