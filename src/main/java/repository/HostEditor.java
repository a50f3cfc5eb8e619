package repository;

import android.content.ContentValues;

import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import core.App;
import exceptions.MessageException;

/**
 * Saves changes made to a host's SSH settings: a key given to the host goes to the host's own
 * (hidden) identity, the one its SSH config logs in with, made when the host has none. Then a
 * sync is asked for.
 */
public class HostEditor {

    private final SyncServiceHelper syncServiceHelper;

    public HostEditor(SyncServiceHelper syncServiceHelper) {
        this.syncServiceHelper = syncServiceHelper;
    }

    public void updateHost(Host host) throws MessageException {
        HostDBModel hostModel = App.getInstance().getHostDBAdapter().getItemByLocalId(host.getId());
        if (hostModel == null) {
            throw new MessageException("The host is no longer stored");
        }
        SshKeyDBModel key = host.getSafeSshProperties().getSshKey();
        if (key != null) {
            SshRemoteConfigDBModel config = hostModel.getSshConfigId() == null ? null
                    : App.getInstance().getSshConfigDBAdapter().getItemByLocalId(hostModel.getSshConfigId());
            if (config == null) {
                config = new SshRemoteConfigDBModel();
                config.setStatus(SshRemoteConfigDBModel.STATUS_CHANGED);
                long configId = App.getInstance().getSshConfigDBAdapter().putItem(config);
                hostModel.setSshConfigId(configId);
                hostModel.setStatus(HostDBModel.STATUS_CHANGED);
                App.getInstance().getHostDBAdapter().putItem(hostModel);
            }
            // The identity the host connects with (HostRepository's rule: the config's identity link first).
            Long identityId = App.getInstance().getHostRepository().findIdentityId(config);
            IdentityDBModel identity = identityId == null ? null
                    : App.getInstance().getIdentityDBAdapter().getItemByLocalId(identityId);
            if (identity == null || identity.isVisible()) {
                identity = new IdentityDBModel("", "", "", key.getIdInDatabase(), false);
                identity.setEncryptedWith(hostModel.getEncryptedWith());
                App.getInstance().getIdentityApiAdapter().postItem(identity);
                SshConfigIdentityDBModel link = App.getInstance().getSshConfigIdentityDBAdapter()
                        .findItemBySshConfigId(config.getIdInDatabase());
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
                identity.setSshKeyId(key.getIdInDatabase());
                App.getInstance().getIdentityApiAdapter().putItem(identity);
            }
        }
        syncServiceHelper.startFullSync();
    }
}
