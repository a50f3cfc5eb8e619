/*
 * Holds the pending move for the move-only flow. When invoked, it reassigns each listed host to
 * the view model's sharing group, saves it, and then tells the main view the move is done.
 */
package com.server.auditor.ssh.client.navigation;

import core.App;

import com.server.auditor.ssh.client.database.models.HostDBModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class MoveHostsContinuation extends Lambda implements Function0 {
    final List<Long> hostIds;

    final GroupSharingViewModel viewModel;

    MoveHostsContinuation(List<Long> hostIds, GroupSharingViewModel viewModel) {
        super(0);
        this.hostIds = hostIds;
        this.viewModel = viewModel;
    }

    public void moveHosts() {
        // Each host is reloaded by local id at invoke time and its Long id is unboxed. The list
        // passed in must be non-null.
        for(long hostId : hostIds) {
            HostDBModel host = App.getInstance().getHostDBRepository().getItemByLocalId(hostId);
            host.setGroupId(viewModel.sharingGroup.getIdInDatabase());
            App.getInstance().getHostDBAdapter().putItem(host);
        }

        // Reads the view model's fields directly, so one of its entry methods must have set
        // mainView and sharingGroup.
        viewModel.mainView.onMoveCompleted();
    }

    @Override
    public Object invoke() {
        moveHosts();
        return Unit.INSTANCE;
    }
}
