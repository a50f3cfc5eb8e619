/*
 * Binds the shared table adapter to the port forwarding rules table, so all reads, soft-delete
 * filtering and writes of PortForwardingRuleDBModel come from the base class.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.PortForwardingRuleDBModel;

public class PortForwardingRulesDBAdapter extends DbAdapterAbstract<PortForwardingRuleDBModel> {

    public PortForwardingRulesDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_PORT_FORWARDING_RULES);
    }

    @Override
    protected PortForwardingRuleDBModel createItem(Cursor cursor) {
        return new PortForwardingRuleDBModel(cursor);
    }
}
