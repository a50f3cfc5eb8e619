/*
 * Reads the rows linking a Telnet config to an identity through the shared table adapter and adds
 * a lookup by config that mirrors the SSH one.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel;

import java.util.List;

public class TelnetConfigIdentityDBAdapter extends DbAdapterAbstract<TelnetConfigIdentityDBModel> {

    public TelnetConfigIdentityDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_TELNET_CONFIG_IDENTITY);
    }

    @Override
    protected TelnetConfigIdentityDBModel createItem(Cursor cursor) {
        return new TelnetConfigIdentityDBModel(cursor);
    }

    /** The live link of a Telnet config, or null. */
    public TelnetConfigIdentityDBModel findItemByTelnetConfigId(long telnetConfigId) {
        // The config id is bound as text against the config column with the status filter added;
        // of several live links, the lowest local id is returned, and no match gives null.
        List<TelnetConfigIdentityDBModel> items = queryNotDeleted(TelnetConfigIdentityDBModel.CONFIG_ID + " = ?",
                new String[]{String.valueOf(telnetConfigId)});
        return items.isEmpty() ? null : items.get(0);
    }
}
