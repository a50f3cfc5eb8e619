/*
 * Reads snippet rows through the shared table adapter and adds a lookup of the snippets in one
 * package.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;

import java.util.List;


public class SnippetDBAdapter extends DbAdapterAbstract<SnippetDBModel> {

    public SnippetDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_SNIPPET);
    }

    @Override
    protected SnippetDBModel createItem(Cursor cursor) {
        return new SnippetDBModel(cursor);
    }

    /** The snippets of a package, deleted ones left out. */
    public List<SnippetDBModel> getItemsOfPackage(long packageId) {
        // Matches on the package column only, so snippets with a NULL package are never returned;
        // results come in local id order.
        return queryNotDeleted(SnippetDBModel.PACKAGE_ID + " = ?", new String[]{String.valueOf(packageId)});
    }
}
