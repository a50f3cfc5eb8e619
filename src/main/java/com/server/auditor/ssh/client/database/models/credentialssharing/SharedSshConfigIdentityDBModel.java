/*
 * Holds one link from an SSH config to an identity as two long ids. It moves that link between a
 * database cursor and ContentValues, reading and writing the same two columns named by the
 * constants.
 */
package com.server.auditor.ssh.client.database.models.credentialssharing;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.SyncableModel;

/** A row of shared_ssh_config_identity: a team-shared SSH config's identity link. Deleted rows are kept until synced. */
public class SharedSshConfigIdentityDBModel extends SyncableModel {

    public static final String CONFIG_ID = "ssh_config_id";
    public static final String IDENTITY_ID = "identity_id";

    private long sshConfigId;
    private long identityId;

    /**
     * AdapterHolder builds these from the ids that postItem returned for the debug SSH config and
     * the debug identity.
     */
    public SharedSshConfigIdentityDBModel(long sshConfigId, long identityId) {
        this.sshConfigId = sshConfigId;
        this.identityId = identityId;
    }

    public SharedSshConfigIdentityDBModel(Cursor cursor) {
        super(cursor);
        // Both ids are primitive longs, so unlike the telnet config's fields they never hold null.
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
