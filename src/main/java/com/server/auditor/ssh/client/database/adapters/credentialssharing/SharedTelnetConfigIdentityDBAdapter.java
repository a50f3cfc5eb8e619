/*
 * Reads shared links between Telnet configs and identities through the shared table adapter, from
 * two sides. Looked up by config, only live rows count. Looked up by identity, every row counts,
 * whatever its status.
 */
package com.server.auditor.ssh.client.database.adapters.credentialssharing;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel;

import java.util.List;

public class SharedTelnetConfigIdentityDBAdapter extends DbAdapterAbstract<SharedTelnetConfigIdentityDBModel> {

    public SharedTelnetConfigIdentityDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_SHARED_TELNET_CONFIG_IDENTITY);
    }

    @Override
    protected SharedTelnetConfigIdentityDBModel createItem(Cursor cursor) {
        return new SharedTelnetConfigIdentityDBModel(cursor);
    }

    /** The live shared link of a Telnet config, or null. */
    public SharedTelnetConfigIdentityDBModel findItemBySharedTelnetConfigId(long telnetConfigId) {
        // With several live links for the config, the lowest local id is returned; when every link
        // is marked deleted, the result is null.
        List<SharedTelnetConfigIdentityDBModel> items = queryNotDeleted(SharedTelnetConfigIdentityDBModel.CONFIG_ID + " = ?",
                new String[]{String.valueOf(telnetConfigId)});
        return items.isEmpty() ? null : items.get(0);
    }

    /** Every shared link to the identity, deleted ones included. */
    public List<SharedTelnetConfigIdentityDBModel> listAllKindItemsByIdentityId(long identityId) {
        // Calls query rather than queryNotDeleted, so no status clause is added; rows come in
        // local id order, and an identity with no links gives an empty list.
        return query(SharedTelnetConfigIdentityDBModel.IDENTITY_ID + " = ?", new String[]{String.valueOf(identityId)});
    }
}
