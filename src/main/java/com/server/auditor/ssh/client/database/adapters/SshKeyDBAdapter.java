package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;


public class SshKeyDBAdapter extends DbAdapterAbstract<SshKeyDBModel> {

    public SshKeyDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_SSH_KEY);
    }

    @Override
    protected SshKeyDBModel createItem(Cursor cursor) {
        return new SshKeyDBModel(cursor);
    }
}
