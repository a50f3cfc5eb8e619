/*
 * Reads the rows linking an SSH config to an identity through the shared table adapter and adds a
 * lookup by config.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;

import java.util.List;

public class SshConfigIdentityDBAdapter extends DbAdapterAbstract<SshConfigIdentityDBModel> {

    public SshConfigIdentityDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_SSH_CONFIG_IDENTITY);
    }

    @Override
    protected SshConfigIdentityDBModel createItem(Cursor cursor) {
        return new SshConfigIdentityDBModel(cursor);
    }

    /** The live link of an SSH config, or null. */
    public SshConfigIdentityDBModel findItemBySshConfigId(long sshConfigId) {
        // Only one link is returned: with several live rows for the config, the lowest local id
        // wins and the rest are ignored; no match gives null.
        List<SshConfigIdentityDBModel> items = queryNotDeleted(SshConfigIdentityDBModel.CONFIG_ID + " = ?",
                new String[]{String.valueOf(sshConfigId)});
        return items.isEmpty() ? null : items.get(0);
    }
}
