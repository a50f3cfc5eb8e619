/*
 * Binds the shared table adapter to the proxy table and builds a ProxyDBModel from each row; all
 * finders, counts and writes are inherited.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;


public class ProxyDBAdapter extends DbAdapterAbstract<ProxyDBModel> {

    public ProxyDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_PROXY);
    }

    @Override
    protected ProxyDBModel createItem(Cursor cursor) {
        return new ProxyDBModel(cursor);
    }
}
