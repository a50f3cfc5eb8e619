/*
 * Binds the shared table adapter to the SSH config table and builds an SshRemoteConfigDBModel per
 * row; finders, counts and writes all come from the base class.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;


public class SshRemoteConfigDBAdapter extends DbAdapterAbstract<SshRemoteConfigDBModel> {

    public SshRemoteConfigDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_SSH_CONFIG);
    }

    @Override
    protected SshRemoteConfigDBModel createItem(Cursor cursor) {
        return new SshRemoteConfigDBModel(cursor);
    }
}
