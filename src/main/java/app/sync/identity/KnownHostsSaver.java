/*
 * Saves a host key into the known-hosts table, merging it with any row whose hostname matches
 * exactly before writing.
 */
package app.sync.identity;

import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;
import com.server.auditor.ssh.client.database.models.SyncableModel;

import core.App;

/**
 * Keeps a host key the user trusted. A host already known under the same "[host]:port" name gets
 * the new key in its row; the row is marked changed so the next sync uploads it.
 */
public final class KnownHostsSaver {

    private KnownHostsSaver() {
    }

    public static void save(KnownHostsDBModel knownHost) {
        KnownHostsDBAdapter adapter = App.getInstance().getKnownHostsDBAdapter();
        KnownHostsDBModel existing = adapter.findItemByHostname(knownHost.getHostname());
        // Copying the found row's local id, server id and update time makes the written model
        // stand for that row rather than a new one.
        if (existing != null) {
            knownHost.setIdInDatabase(existing.getIdInDatabase());
            knownHost.setIdOnServer(existing.getIdOnServer());
            knownHost.setUpdatedAtTime(existing.getUpdatedAtTime());
        }
        // The status is set on every save, for a new row or an existing one.
        knownHost.setStatus(SyncableModel.STATUS_CHANGED);
        adapter.putItem(knownHost);
    }
}
