/*
 * Binds the shared table adapter to the Telnet config table and builds a TelnetRemoteConfigDBModel
 * from each row; finders, counts and writes are all inherited.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;

public class TelnetConfigDBAdapter extends DbAdapterAbstract<TelnetRemoteConfigDBModel> {

    public TelnetConfigDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_TELNET_CONFIG);
    }

    @Override
    protected TelnetRemoteConfigDBModel createItem(Cursor cursor) {
        return new TelnetRemoteConfigDBModel(cursor);
    }
}
