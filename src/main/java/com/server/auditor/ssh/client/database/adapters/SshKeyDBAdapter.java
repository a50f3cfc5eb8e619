/*
 * Reads SSH key rows through the shared table adapter and also offers the live ones wrapped as
 * SshKey2 objects.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import java.util.ArrayList;
import java.util.List;

import app.ssh.keygen.SshKey2;


public class SshKeyDBAdapter extends DbAdapterAbstract<SshKeyDBModel> {

    public SshKeyDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_SSH_KEY);
    }

    @Override
    protected SshKeyDBModel createItem(Cursor cursor) {
        return new SshKeyDBModel(cursor);
    }

    /** The keys that are not deleted, as list rows. */
    public List<SshKey2> getStorageKeysItemListView() {
        List<SshKey2> items = new ArrayList<>();
        // Each live row is wrapped in a new SshKey2, keeping local id order; the status check is
        // the only filtering done.
        for (SshKeyDBModel model : getItemListWhichNotDeleted()) {
            items.add(new SshKey2(model));
        }
        return items;
    }
}
