/*
 * Binds the shared table adapter to the snippet package table and builds a SnippetPackageDBModel
 * from each cursor row; all queries and writes are inherited.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel;

public class SnippetPackageDBAdapter extends DbAdapterAbstract<SnippetPackageDBModel> {

    public SnippetPackageDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_SNIPPET_PACKAGE);
    }

    @Override
    protected SnippetPackageDBModel createItem(Cursor cursor) {
        return new SnippetPackageDBModel(cursor);
    }
}
