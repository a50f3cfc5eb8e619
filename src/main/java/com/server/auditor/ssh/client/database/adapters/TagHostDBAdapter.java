/*
 * Binds the shared table adapter to the tag-host table and builds a TagHostDBModel from each
 * cursor row; all queries and writes are inherited.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.TagHostDBModel;


public class TagHostDBAdapter extends DbAdapterAbstract<TagHostDBModel> {

    public TagHostDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_TAG_HOST);
    }

    @Override
    protected TagHostDBModel createItem(Cursor cursor) {
        return new TagHostDBModel(cursor);
    }
}
