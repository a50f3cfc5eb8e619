/*
 * Binds the shared table adapter to the tags table and builds a TagDBModel from each row; all
 * queries and writes are inherited.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.TagDBModel;


public class TagDBAdapter extends DbAdapterAbstract<TagDBModel> {

    public TagDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_TAGS);
    }

    @Override
    protected TagDBModel createItem(Cursor cursor) {
        return new TagDBModel(cursor);
    }
}
