package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;


public class KnownHostsDBAdapter extends DbAdapterAbstract<KnownHostsDBModel> {

    public KnownHostsDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_KNOWN_HOSTS);
    }

    @Override
    protected KnownHostsDBModel createItem(Cursor cursor) {
        return new KnownHostsDBModel(cursor);
    }
}
