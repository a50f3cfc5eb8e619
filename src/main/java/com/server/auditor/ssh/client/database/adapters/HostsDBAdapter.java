/*
 * Reads host rows through the shared table adapter and adds a lookup of the live hosts filed under
 * one group.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.HostDBModel;

import java.util.List;

public class HostsDBAdapter extends DbAdapterAbstract<HostDBModel> {

    public HostsDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_HOSTS);
    }

    @Override
    protected HostDBModel createItem(Cursor cursor) {
        return new HostDBModel(cursor);
    }

    /** Hosts directly in a group. */
    public List<HostDBModel> getItemsByGroupId(long groupId) {
        // Only hosts whose group column equals the id match, so hosts in subgroups and hosts with
        // a NULL group are not returned.
        return queryNotDeleted(HostDBModel.GROUP_ID + " = ?", new String[]{String.valueOf(groupId)});
    }
}
