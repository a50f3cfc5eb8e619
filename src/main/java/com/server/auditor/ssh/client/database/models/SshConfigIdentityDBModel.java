/*
 * Links an SSH config to an identity by two row ids, converting the pair between a Cursor row and
 * ContentValues. SyncableModel covers the sync columns and putColumns adds the two ids.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;


/** A row of ssh_config_identity: the identity an SSH config logs in with. */
public class SshConfigIdentityDBModel extends SyncableModel {

    public static final String CONFIG_ID = "ssh_config_id";
    public static final String IDENTITY_ID = "identity_id";

    private long sshConfigId;
    private long identityId;

    public SshConfigIdentityDBModel(long sshConfigId, long identityId) {
        this.sshConfigId = sshConfigId;
        this.identityId = identityId;
    }

    public SshConfigIdentityDBModel(Cursor cursor) {
        super(cursor);
        // NULL or absent id columns read as 0, since both fields are primitives, and are written
        // back as 0.
        sshConfigId = getLong(cursor, CONFIG_ID, 0L);
        identityId = getLong(cursor, IDENTITY_ID, 0L);
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put(CONFIG_ID, sshConfigId);
        cv.put(IDENTITY_ID, identityId);
    }

    public long getSshConfigId() {
        return sshConfigId;
    }

    public long getIdentityId() {
        return identityId;
    }
}
