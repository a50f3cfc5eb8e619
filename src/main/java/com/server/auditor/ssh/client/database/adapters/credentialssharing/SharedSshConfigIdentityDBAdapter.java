/*
 * Reads shared links between SSH configs and identities through the shared table adapter, from two
 * sides. Looked up by config, only live rows count. Looked up by identity, every row counts,
 * whatever its status.
 */
package com.server.auditor.ssh.client.database.adapters.credentialssharing;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel;

import java.util.List;

public class SharedSshConfigIdentityDBAdapter extends DbAdapterAbstract<SharedSshConfigIdentityDBModel> {

    public SharedSshConfigIdentityDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_SHARED_SSH_CONFIG_IDENTITY);
    }

    @Override
    protected SharedSshConfigIdentityDBModel createItem(Cursor cursor) {
        return new SharedSshConfigIdentityDBModel(cursor);
    }

    /** The live shared link of an SSH config, or null. */
    public SharedSshConfigIdentityDBModel findItemBySharedSshConfigId(long sshConfigId) {
        // With several live links for the config, the lowest local id is returned; when every link
        // is marked deleted, the result is null.
        List<SharedSshConfigIdentityDBModel> items = queryNotDeleted(SharedSshConfigIdentityDBModel.CONFIG_ID + " = ?",
                new String[]{String.valueOf(sshConfigId)});
        return items.isEmpty() ? null : items.get(0);
    }

    /** Every shared link to the identity, deleted ones included. */
    public List<SharedSshConfigIdentityDBModel> listAllKindItemsByIdentityId(long identityId) {
        // Calls query rather than queryNotDeleted, so no status clause is added; rows come in
        // local id order, and an identity with no links gives an empty list.
        return query(SharedSshConfigIdentityDBModel.IDENTITY_ID + " = ?", new String[]{String.valueOf(identityId)});
    }
}
