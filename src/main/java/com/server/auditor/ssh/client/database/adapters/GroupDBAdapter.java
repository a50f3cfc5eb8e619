/*
 * Reads group rows through the shared table adapter and adds one lookup for the direct children of
 * a group.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

import java.util.List;


public class GroupDBAdapter extends DbAdapterAbstract<GroupDBModel> {

    public GroupDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_GROUP);
    }

    @Override
    protected GroupDBModel createItem(Cursor cursor) {
        return new GroupDBModel(cursor);
    }

    /** The live groups directly inside a group. */
    public List<GroupDBModel> getItemsListByGroupId(long parentGroupId) {
        // Only one level is matched, so deeper groups need a further call per child; rows whose
        // parent column is NULL never match a bound number.
        return queryNotDeleted(GroupDBModel.PARENT_GROUP_ID + " = ?", new String[]{String.valueOf(parentGroupId)});
    }
}
