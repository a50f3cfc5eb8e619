/*
 * Holds the pending work for the chain-sharing flow. When invoked, it reloads each listed host and
 * moves it into the view model's sharing group. When identity sync is enabled and the group's
 * credentials mode is supported, it first saves the host's SSH properties. It then stores the host
 * and sets its shared flag to match the group, and finally notifies the main view once all hosts
 * are done.
 */
package com.server.auditor.ssh.client.navigation;

import core.App;

import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.Host;

import app.sharing.GroupSharingManager;
import app.sync.identity.IdentitySyncState;
import sshproperties.SshPropertiesStore;
import sshconfig.SshConfigPolicy;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class SharingContinuation extends Lambda implements Function0 {
    final List<Long> hostIds;

    final GroupSharingViewModel viewModel;

    SharingContinuation(List<Long> hostIds, GroupSharingViewModel viewModel) {
        super(0);
        this.hostIds = hostIds;
        this.viewModel = viewModel;
    }

    public void shareHosts() {
        // One manager is created per invocation and reused to update the shared flag of every
        // host.
        GroupSharingManager sharingHelper = new GroupSharingManager();
        for(long hostId : hostIds) {
            HostDBModel host = App.getInstance().getHostDBRepository().getItemByLocalId(hostId);
            host.setGroupId(viewModel.sharingGroup.getIdInDatabase());

            // A new state object is made for each host, and the property save needs both the
            // enabled flag and a supported group credentials mode.
            IdentitySyncState globalState = new IdentitySyncState();

            if (globalState.isEnabled()
                    && SshConfigPolicy.Companion.isSupportedMode(
                            viewModel.sharingModeInfo.getGroupCredentialsMode(
                            viewModel.sharingGroup
                    )
            )) {
                // The Host model is looked up by the database id to copy its SSH properties. If it
                // is not found, null is passed for the properties.
                Host modelHost = App.getInstance().getHostRepository().findHostById(host.getIdInDatabase());
                SshPropertiesStore.saveSshProperties(
                        host.getSshConfigId(),
                        modelHost != null
                                ? modelHost.getSshProperties()
                                : null,
                        Boolean.TRUE
                );
            }

            // The host is stored with its new group id before its shared flag is set to the
            // group's isShared value.
            App.getInstance().getHostDBAdapter().putItem(host);
            sharingHelper.setItemShared(hostId, viewModel.sharingGroup.isShared());
        }
        viewModel.mainView.onMoveCompleted();
    }

    @Override
    public Object invoke() {
        shareHosts();
        return Unit.INSTANCE;
    }
}
