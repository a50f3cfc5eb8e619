/*
 * Binds the shared table adapter to the identity table and builds an IdentityDBModel from each
 * cursor row; every read and write is inherited from the base class.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;


public class IdentityDBAdapter extends DbAdapterAbstract<IdentityDBModel> {

    public IdentityDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_IDENTITY);
    }

    @Override
    protected IdentityDBModel createItem(Cursor cursor) {
        return new IdentityDBModel(cursor);
    }
}
