/*
 * Turns the chain row of an SSH config into a ChainingHost. findItemBySshConfigId fetches the live
 * row through the base class's status filter. getChainHostAppModelByConfigId then resolves each
 * stored host id through the HostRepository passed in at construction.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.ChainHostDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;

import java.util.List;

import repository.HostRepository;

public class ChainHostsDBAdapter extends DbAdapterAbstract<ChainHostDBModel> {

    /**
     * Turns the chain's stored host ids into Host objects, since the chain table holds only ids.
     */
    private final HostRepository hostRepository;

    public ChainHostsDBAdapter(SQLiteOpenHelper helper, HostRepository hostRepository) {
        super(helper, DbHelper.TABLE_CHAIN_HOSTS);
        this.hostRepository = hostRepository;
    }

    @Override
    protected ChainHostDBModel createItem(Cursor cursor) {
        return new ChainHostDBModel(cursor);
    }

    /**
     * The chain of an SSH config with its hosts, or null when the config has none. Hosts deleted
     * since are left out.
     */
    public ChainingHost getChainHostAppModelByConfigId(long sshConfigId) {
        // A config with no live chain row gives null, while a row whose hosts are all gone gives
        // an empty chain, so callers must handle both.
        ChainHostDBModel row = findItemBySshConfigId(sshConfigId);
        if (row == null) {
            return null;
        }
        ChainingHost chain = new ChainingHost();
        // Hosts are added in stored order: with ids 4, 9, 12 and host 9 gone, the chain lists 4
        // then 12.
        for (Long hostId : row.getHostIds()) {
            Host host = hostRepository.findHostById(hostId);
            if (host != null) {
                chain.getHostList().add(host);
            }
        }
        return chain;
    }

    /** The live chain row of an SSH config, or null. */
    public ChainHostDBModel findItemBySshConfigId(long sshConfigId) {
        List<ChainHostDBModel> rows = queryNotDeleted(ChainHostDBModel.SSH_CONFIG_ID + " = ?",
                new String[]{String.valueOf(sshConfigId)});
        // Rows come back ordered by local id, so if two live rows share the config, the lower id
        // wins.
        return rows.isEmpty() ? null : rows.get(0);
    }
}
