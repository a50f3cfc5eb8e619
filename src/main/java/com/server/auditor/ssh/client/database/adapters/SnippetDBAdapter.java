package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;


public class SnippetDBAdapter extends DbAdapterAbstract<SnippetDBModel> {

    public SnippetDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_SNIPPET);
    }

    @Override
    protected SnippetDBModel createItem(Cursor cursor) {
        return new SnippetDBModel(cursor);
    }
}
