/*
 * Writes host changes into the local tables reached through the App singleton. Every call that
 * gets past its checks ends with a full sync through the shared SyncServiceHelper. updateHost
 * ensures the host has an SSH config, then either swaps the key on the host's hidden identity or
 * makes a new hidden identity carrying the key and repoints the config to it. saveHost writes a
 * form in dependency order: the config, its identity, the config-identity link, the host row, then
 * the jump chain. Each later row needs an id from an earlier one, and id 0 means a row is not yet
 * stored.
 */
package repository;

import android.content.ContentValues;

import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter;
import com.server.auditor.ssh.client.database.models.ChainHostDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;
import com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapterAbstract;

import java.util.List;

import core.App;
import exceptions.MessageException;

/**
 * Saves changes made to a host: the host editor's form, or a key given to the host, which goes to
 * the host's own (hidden) identity, the one its SSH config logs in with, made when the host has
 * none. Then a sync is asked for.
 */
public class HostEditor {

    private final SyncServiceHelper syncServiceHelper;

    public HostEditor(SyncServiceHelper syncServiceHelper) {
        this.syncServiceHelper = syncServiceHelper;
    }

    public void updateHost(Host host) throws MessageException {
        HostDBModel hostModel = App.getInstance().getHostDBAdapter().getItemByLocalId(host.getId());
        // A host that is gone stops here, before any row is written or a sync is asked for.
        if (hostModel == null) {
            throw new MessageException("The host is no longer stored");
        }
        SshKeyDBModel key = host.getSafeSshProperties().getSshKey();
        if (key != null) {
            SshRemoteConfigDBModel config = hostModel.getSshConfigId() == null ? null
                    : App.getInstance().getSshConfigDBAdapter().getItemByLocalId(hostModel.getSshConfigId());
            // An absent config id and a config row that is gone both lead to a new, empty config.
            if (config == null) {
                config = new SshRemoteConfigDBModel();
                config.setStatus(SshRemoteConfigDBModel.STATUS_CHANGED);
                // Inserted first, since the host needs the new config's id.
                long configId = App.getInstance().getSshConfigDBAdapter().putItem(config);
                hostModel.setSshConfigId(configId);
                hostModel.setStatus(HostDBModel.STATUS_CHANGED);
                App.getInstance().getHostDBAdapter().putItem(hostModel);
            }
            // The identity the host connects with (HostRepository's rule: the config's identity link first).
            Long identityId = App.getInstance().getHostRepository().findIdentityId(config);
            IdentityDBModel identity = identityId == null ? null
                    : App.getInstance().getIdentityDBAdapter().getItemByLocalId(identityId);
            // A visible identity is never edited here; the key goes to a new hidden identity
            // instead.
            if (identity == null || identity.isVisible()) {
                // The host keeps its login (user and password); only the key is new.
                identity = new IdentityDBModel("", host.getSafeSshProperties().getUser(),
                        host.getSafeSshProperties().getPassword(), key.getIdInDatabase(), false);
                identity.setEncryptedWith(hostModel.getEncryptedWith());
                App.getInstance().getIdentityApiAdapter().postItem(identity);
                SshConfigIdentityDBModel link = App.getInstance().getSshConfigIdentityDBAdapter()
                        .findItemBySshConfigId(config.getIdInDatabase());
                // Repointing the link row when one exists keeps findIdentityId returning the new
                // identity, since the link is read before the config's own identity id.
                if (link != null) {
                    ContentValues values = link.toContentValues();
                    values.put(SshConfigIdentityDBModel.IDENTITY_ID, identity.getIdInDatabase());
                    values.put(SshConfigIdentityDBModel.STATUS, SshConfigIdentityDBModel.STATUS_CHANGED);
                    App.getInstance().getSshConfigIdentityDBAdapter().editByLocalId(link.getIdInDatabase(), values);
                } else {
                    config.setIdentityId(identity.getIdInDatabase());
                    config.setStatus(SshRemoteConfigDBModel.STATUS_CHANGED);
                    App.getInstance().getSshConfigDBAdapter().putItem(config);
                }
            } else {
                // A hidden identity already belongs to this host, so only its key changes and the
                // user and password stay.
                identity.setSshKeyId(key.getIdInDatabase());
                App.getInstance().getIdentityApiAdapter().putItem(identity);
            }
        }
        syncServiceHelper.startFullSync();
    }

    /**
     * Saves a host made or changed in the host editor: its row (label, address, group), its SSH
     * config's port, its login (a keychain identity linked to the config, or typed credentials kept
     * as the config's own hidden identity) and its jump chain (host ids, in order). Returns the
     * host's local id; then a sync is asked for.
     */
    public long saveHost(HostDBModel host, int port, Identity identity, List<Long> chainHostIds) {
        App app = App.getInstance();
        // A missing config, whether by id or by row, is replaced by a new one that shares the
        // host's encryptedWith value.
        SshRemoteConfigDBModel config = host.getSshConfigId() == null ? null
                : app.getSshConfigDBAdapter().getItemByLocalId(host.getSshConfigId());
        if (config == null) {
            config = new SshRemoteConfigDBModel();
            config.setEncryptedWith(host.getEncryptedWith());
        }
        config.setPort(port);
        // For example, an identity with id 7 is a keychain pick, id 0 means typed credentials, and
        // null means no login at all.
        boolean fromKeychain = identity != null && identity.getId() != 0;
        if (!fromKeychain) {
            IdentityDBModel own = config.getIdentityId() == null ? null
                    : app.getIdentityDBAdapter().getItemByLocalId(config.getIdentityId());
            // The config's existing identity is reused only when hidden, so a visible one is never
            // overwritten with typed credentials.
            if (own == null || own.isVisible()) {
                own = new IdentityDBModel("", null, null, null, false);
                own.setEncryptedWith(host.getEncryptedWith());
            }
            own.setUsername(identity == null ? "" : identity.getUsername());
            own.setPassword(identity == null ? "" : identity.getPassword());
            // Id 0 means the identity was never stored, so it is inserted; otherwise it is
            // updated. The id the adapter returns becomes the config's identity id.
            config.setIdentityId(own.getIdInDatabase() == 0 ? app.getIdentityApiAdapter().postItem(own)
                    : app.getIdentityApiAdapter().putItem(own));
        }
        long configId = config.getIdInDatabase() == 0 ? app.getSshConfigApiAdapter().postItem(config)
                : app.getSshConfigApiAdapter().putItem(config);
        SshConfigIdentityDBModel link = app.getSshConfigIdentityDBAdapter().findItemBySshConfigId(configId);
        // A link is dropped when the login is typed or when it points to another identity. For
        // example, if the config is linked to 3, picking 7 deletes that link and posts one to 7,
        // while picking 3 keeps it untouched. identity is non-null here whenever fromKeychain is
        // true.
        if (link != null && (!fromKeychain || link.getIdentityId() != identity.getId())) {
            app.getSshConfigIdentityApiAdapter().deleteItem(link);
            link = null;
        }
        if (fromKeychain && link == null) {
            app.getSshConfigIdentityApiAdapter().postItem(new SshConfigIdentityDBModel(configId, identity.getId()));
        }
        // Set before the host write so that a new host row is stored with its config id.
        host.setSshConfigId(configId);
        long hostId = host.getIdInDatabase() == 0 ? app.getHostsApiAdapter().postItem(host)
                : app.getHostsApiAdapter().putItem(host);
        ChainHostsDBAdapter chains = app.getChainHostsDBAdapter();
        // An empty anonymous subclass gives the chain table the shared post, put and delete
        // operations.
        ApiAdapterAbstract<ChainHostDBModel> chainWriter = new ApiAdapterAbstract<ChainHostDBModel>(chains) {
        };
        ChainHostDBModel chain = chains.findItemBySshConfigId(configId);
        // There are four cases. An existing chain with an empty list is deleted. An existing chain
        // with ids has them replaced in the given order. No chain with ids creates one, and no
        // chain with no ids writes nothing.
        if (chain != null && chainHostIds.isEmpty()) {
            chainWriter.deleteItem(chain);
        } else if (chain != null) {
            chain.getHostIds().clear();
            chain.getHostIds().addAll(chainHostIds);
            chainWriter.putItem(chain);
        } else if (!chainHostIds.isEmpty()) {
            chainWriter.postItem(new ChainHostDBModel(configId, chainHostIds));
        }
        syncServiceHelper.startFullSync();
        return hostId;
    }
}
