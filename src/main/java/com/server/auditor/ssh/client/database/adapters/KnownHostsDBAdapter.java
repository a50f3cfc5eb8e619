/*
 * Reads known-host rows through the shared table adapter and looks one up by its stored name.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;

import java.util.List;

public class KnownHostsDBAdapter extends DbAdapterAbstract<KnownHostsDBModel> {

    public KnownHostsDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_KNOWN_HOSTS);
    }

    @Override
    protected KnownHostsDBModel createItem(Cursor cursor) {
        return new KnownHostsDBModel(cursor);
    }

    /** The live entry for a "[host]:port" name, or null. */
    public KnownHostsDBModel findItemByHostname(String hostname) {
        // The name is bound as text and must match exactly, so the same host on another port is a
        // separate entry; of several live matches, the lowest local id wins.
        List<KnownHostsDBModel> items = queryNotDeleted(KnownHostsDBModel.HOSTNAME + " = ?", new String[]{hostname});
        return items.isEmpty() ? null : items.get(0);
    }
}
