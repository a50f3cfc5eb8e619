/*
 * Links a Telnet config to the identity it logs in with by two row ids, converting the pair
 * between a Cursor row and ContentValues. The shared sync columns come from SyncableModel, and
 * putColumns adds only the two ids.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;


/** A row of telnet_config_identity: the identity a Telnet config logs in with. */
public class TelnetConfigIdentityDBModel extends SyncableModel {

    public static final String CONFIG_ID = "telnet_config_id";
    public static final String IDENTITY_ID = "identity_id";

    private long telnetConfigId;
    private long identityId;

    public TelnetConfigIdentityDBModel(long telnetConfigId, long identityId) {
        this.telnetConfigId = telnetConfigId;
        this.identityId = identityId;
    }

    public TelnetConfigIdentityDBModel(Cursor cursor) {
        super(cursor);
        // A NULL or absent id column reads as 0 and is stored as 0 on the next write.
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
