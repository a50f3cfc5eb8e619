/*
 * Runs the group-sharing screen flow: it loads a group, prepares the sharing or host-moving work,
 * and drives the main view through the confirmation dialogs. Each entry method (create,
 * createMoveChainHostsAndUpdate, createOnlyMoveHosts) stores mainView, loads sharingGroup by local
 * id and then takes one of two paths. It either starts a GroupSharingManager run at once, or
 * resolves host ids into hostsWithChains and hostsToMove and asks the main view for a dialog. The
 * next step is kept in continuationCallback and only runs when onShareClick or onMoveAndShareClick
 * invokes it. The updateFragmentView overloads later read the shared fields to fill the child
 * views, so one entry method must run before any other call.
 */
package com.server.auditor.ssh.client.navigation;

import core.App;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import androidx.lifecycle.ViewModel;

import app.sharing.GroupSharingManager;
import app.sharing.GroupItemsSource;
import app.sharing.ShareCallback;
import app.sharing.SharedItemsProvider;
import app.sync.identity.CredentialsModeResolver;

import db.DBItem;
import repository.HostRepository;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class GroupSharingViewModel extends ViewModel {
    public static final int $stable = 8;

    GroupSharingMainView mainView;

    GroupDBModel sharingGroup;

    final CredentialsModeResolver sharingModeInfo = new CredentialsModeResolver();
    private GroupSharingManager sharingHelper;

    private List<? extends Host> hostsWithChains;

    private List<? extends Host> hostsToMove;

    private Function0 continuationCallback;

    /**
     * Adds the non-deleted hosts directly in the group to the result of calling itself on every
     * child group. For example, a group holding 2 hosts whose single child holds 3 hosts and has
     * no children returns 2 + 3 = 5.
     */
    private final int calculateNestedHosts(long groupId) {
        int i = App.getInstance().getHostDBRepository().getItemsCountWhichNotDeleted(groupId);
        List<GroupDBModel> childGroupsWithSameParentGroupId = App.getInstance().getGroupDbRepository().getItemsListByGroupId(groupId);
        // A null child list throws here rather than being treated as having no children.
        Intrinsics.checkNotNull(childGroupsWithSameParentGroupId);
        for (GroupDBModel childGroup : childGroupsWithSameParentGroupId) {
            i += calculateNestedHosts(childGroup.getIdInDatabase());
        }
        return i;
    }

    /**
     * Used only by the chain flow, and the only place that sets hostsWithChains. Ids that resolve
     * to no host are skipped in both lists, and the continuation is armed before the dialog is
     * shown.
     */
    private final void prepareMoveChainHostsAndUpdateSharedFromGroup(
            List<Long> hostsWithChainIdList,
            List<Long> hostsToMoveIdList,
            Host activeHost
    ) {
        HostRepository hostRepository = App.getInstance().getHostRepository();
        List<Host> hostsWithChains = new ArrayList<>();
        for (Long hostId : hostsWithChainIdList) {
            Host item = hostRepository.findHostById(hostId.longValue());
            if (item != null) hostsWithChains.add(item);
        }

        // A mutable copy is needed so activeHost can be appended after the hosts found by id. A
        // null activeHost adds nothing.
        List<Host> mutableHostsWithChains = CollectionsKt.toMutableList(hostsWithChains);
        if (activeHost != null) {
            mutableHostsWithChains.add(activeHost);
        }
        this.hostsWithChains = mutableHostsWithChains;

        List<Host> hostsToMove = new ArrayList<>();
        for (Long hostId : hostsToMoveIdList) {
            Host item = hostRepository.findHostById(hostId.longValue());
            if (item != null) hostsToMove.add(item);
        }
        this.hostsToMove = hostsToMove;

        // The continuation gets the raw id list, not the resolved hosts, and reloads each host
        // itself when the user confirms. The resolved lists are only for display.
        this.continuationCallback = new SharingContinuation(
                hostsToMoveIdList,
                this
        );
        GroupSharingMainView groupSharingMainView = this.mainView;
        if (groupSharingMainView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainView");
            groupSharingMainView = null;
        }
        groupSharingMainView.showChainSharingDialog();
    }

    /**
     * The move is not done here. It is armed as the pending continuation and runs only when a
     * click handler invokes it after the move confirmation is shown.
     */
    private final void prepareOnlyMove(List<Long> hostsToMoveIdList) {
        this.continuationCallback = new MoveHostsContinuation(
                hostsToMoveIdList,
                this
        );

        HostRepository hostRepository = App.getInstance().getHostRepository();
        List<Host> hostsToMove = new ArrayList<>();
        for (Long hostId : hostsToMoveIdList) {
            Host host = hostRepository.findHostById(hostId);
            if (host != null) {
                hostsToMove.add(host);
            }
        }
        this.hostsToMove = hostsToMove;

        GroupSharingMainView groupSharingMainView = this.mainView;
        if (groupSharingMainView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainView");
            groupSharingMainView = null;
        }
        groupSharingMainView.showMoveConfirmation();
    }

    /**
     * Interactive listener. The sharing manager passes in its own continuation, which is stored
     * instead of run, so sharing waits until the user confirms in the dialog.
     */
    private final GroupItemsSource preparePreSharingListener() {
        return new GroupItemsSource() {
            @Override
            public void requestSelection(Function0 continuation) {
                Intrinsics.checkNotNullParameter(continuation, "continuation");
                continuationCallback = continuation;

                GroupSharingMainView groupSharingMainView = mainView;
                if (groupSharingMainView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mainView");
                    groupSharingMainView = null;
                }
                groupSharingMainView.showSharingConfirmation();
            }

            @Override
            public void requestMove(Long[] hostList, Function0 continuation) {
                Intrinsics.checkNotNullParameter(hostList, "hostList");
                Intrinsics.checkNotNullParameter(continuation, "continuation");
                continuationCallback = continuation;

                HostRepository hostRepository = App.getInstance().getHostRepository();
                List<Host> hosts = new ArrayList<>();
                for (Long hostId : hostList) {
                    Host item = hostRepository.findHostById(hostId);
                    if (item != null) hosts.add(item);
                }
                hostsToMove = hosts;

                GroupSharingMainView groupSharingMainView = mainView;
                if (groupSharingMainView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mainView");
                    groupSharingMainView = null;
                }
                groupSharingMainView.showMoveConfirmation();
            }
        };
    }

    /**
     * Semi-silent variant: a selection request continues at once with no dialog, while a move
     * request still waits for confirmation exactly as in the interactive listener.
     */
    private final GroupItemsSource prepareSemiSilentPreSharingListener() {
        return new GroupItemsSource() {

            @Override
            public void requestSelection(Function0 continuation) {
                Intrinsics.checkNotNullParameter(continuation, "continuation");
                continuation.invoke();
            }

            @Override
            public void requestMove(Long[] hostList, Function0 continuation) {
                Intrinsics.checkNotNullParameter(hostList, "hostList");
                Intrinsics.checkNotNullParameter(continuation, "continuation");
                continuationCallback = continuation;

                HostRepository hostRepository = App.getInstance().getHostRepository();
                List<Host> hosts = new ArrayList<>();
                for (Long hostId : hostList) {
                    Host item = hostRepository.findHostById(hostId);
                    if (item != null) hosts.add(item);
                }
                hostsToMove = hosts;

                GroupSharingMainView groupSharingMainView = mainView;
                if (groupSharingMainView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mainView");
                    groupSharingMainView = null;
                }
                groupSharingMainView.showMoveConfirmation();
            }
        };
    }

    /**
     * Creates a fresh manager on each call and starts sharing right away, with confirmation-based
     * pre-sharing and the progress callback below.
     */
    private final void prepareSharingModel() {
        sharingHelper = new GroupSharingManager();
        sharingHelper.startSharing(
            sharingGroup,
            true,
            preparePreSharingListener(),
            prepareSharingProcessListener()
        );
    }

    /**
     * Same start as prepareSharingModel, but with the listener that skips the selection
     * confirmation.
     */
    private final void prepareSharingModelWithSilentShare() {
        sharingHelper = new GroupSharingManager();
        sharingHelper.startSharing(
                sharingGroup,
                true,
                prepareSemiSilentPreSharingListener(),
                prepareSharingProcessListener()
        );
    }

    /**
     * Forwards each progress message to the main view. On success it refreshes the group's host
     * count and starts a full sync before the main view is told that sharing finished.
     */
    private final ShareCallback prepareSharingProcessListener() {
        return new ShareCallback() {
            @Override
            public void onProgress(String message) {
                Intrinsics.checkNotNullParameter(message, "message");

                GroupSharingMainView groupSharingMainView = mainView;
                if (groupSharingMainView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mainView");
                    groupSharingMainView = null;
                }
                groupSharingMainView.showSharingProgress(message);
            }

            @Override
            public void onShared(SharedItemsProvider shareModel) {
                Intrinsics.checkNotNullParameter(shareModel, "shareModel");

                // Recounts from the database so the group model shows the nested host count as it
                // stands after sharing.
                sharingGroup.setCountAllNestedHosts(
                        calculateNestedHosts(sharingGroup.getIdInDatabase())
                );
                App.getInstance().getSyncServiceHelper().startFullSync();

                GroupSharingMainView groupSharingMainView = mainView;
                if (groupSharingMainView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mainView");
                    groupSharingMainView = null;
                }
                groupSharingMainView.onSharingFinished();
            }
        };
    }

    public void updateFragmentView(GroupInfoView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        view.showGroupInfo(sharingGroup);
    }

    public void updateFragmentView(GroupSharingInfoView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        view.showGroupInfo(sharingGroup);
    }

    public void updateFragmentView(ChainInfoView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Prefers the chain hosts, then the hosts to move, and falls back to an empty list when
        // neither flow has set a list.
        List<? extends Host> hosts = this.hostsWithChains != null ? this.hostsWithChains : this.hostsToMove != null ? this.hostsToMove : CollectionsKt.emptyList();
        view.showHostsInfo(sharingGroup, hosts);
    }

    public void updateFragmentView(ChainSharingView view) {
        List<? extends Host> hostsWithChains = this.hostsWithChains;
        List<? extends Host> hostsToMove = this.hostsToMove;
        // Only the chain flow sets hostsWithChains, so in the other flows this view is left
        // unfilled.
        if (hostsWithChains == null || hostsToMove == null) return;
        view.showChainSharing(sharingGroup, hostsWithChains, hostsToMove);
    }

    public void updateFragmentView(HostsMoveView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Shows an empty list when no move has been prepared, for example in plain sharing with no
        // move request.
        List<? extends Host> hostToMove = this.hostsToMove == null ? CollectionsKt.emptyList() : this.hostsToMove;
        view.showMoveHosts(sharingGroup, hostToMove);
    }

    public void onLearnMoreClicked() {
        GroupSharingMainView groupSharingMainView = mainView;
        if (groupSharingMainView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainView");
            groupSharingMainView = null;
        }
        // Reads the link text from app resources and passes it to the main view to open.
        String string = TermiusApplication.getContext().getString(R.string.chain_sharing_learn_more_link);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        groupSharingMainView.openLearnMore(string);
    }

    /**
     * Runs whatever continuation is pending, or does nothing if none was armed. The callback stays
     * stored after it runs, so each tap invokes it again.
     */
    public void onMoveAndShareClick() {
        Function0 callback = this.continuationCallback;
        if (callback != null) {
            callback.invoke();
        }
    }

    /**
     * Does exactly what onMoveAndShareClick does; both buttons lead to the same pending
     * continuation.
     */
    public void onShareClick() {
        Function0 callback = this.continuationCallback;
        if (callback != null) {
            callback.invoke();
        }
    }

    /**
     * Plain sharing entry. The nested count and the credentials mode string are set on the group
     * before prepareSharingModel hands it to the manager.
     */
    public void create(GroupSharingMainView view, long groupId) {
        Intrinsics.checkNotNullParameter(view, "view");
        mainView = view;
        DBItem group = App.getInstance().getGroupDbRepository().getItemByLocalId(groupId);
        // Throws if no item exists for this local id. The cast requires the repository to return a
        // GroupDBModel.
        Intrinsics.checkNotNullExpressionValue(group, "getItemByLocalId(...)");
        sharingGroup = (GroupDBModel) group;
        sharingGroup.setCountAllNestedHosts(calculateNestedHosts(groupId));
        sharingGroup.setCredentialsMode("no_credentials_sharing");
        prepareSharingModel();
    }

    /**
     * Chain flow entry. Unlike the other two entries, it neither recomputes the nested host count
     * nor sets a credentials mode before preparing the dialog.
     */
    public void createMoveChainHostsAndUpdate(
            GroupSharingMainView view,
            long groupId,
            List<Long> hostsWithChainIdList,
            List<Long> hostsToMoveIdList,
            Host activeHost
    ) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(hostsWithChainIdList, "hostsWithChainIdList");
        Intrinsics.checkNotNullParameter(hostsToMoveIdList, "hostsToMoveIdList");
        mainView = view;
        DBItem group = App.getInstance().getGroupDbRepository().getItemByLocalId(groupId);
        Intrinsics.checkNotNullExpressionValue(group, "getItemByLocalId(...)");
        sharingGroup = (GroupDBModel) group;
        prepareMoveChainHostsAndUpdateSharedFromGroup(
                hostsWithChainIdList,
                hostsToMoveIdList,
                activeHost
        );
    }

    /**
     * Move-only entry. It refreshes the nested host count so the group info views show it, then
     * arms the move.
     */
    public void createOnlyMoveHosts(
            GroupSharingMainView view,
            long groupId,
            List<Long> hostsToMoveIdList
    ) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(hostsToMoveIdList, "hostsToMoveIdList");
        mainView = view;
        DBItem group = App.getInstance().getGroupDbRepository().getItemByLocalId(groupId);
        Intrinsics.checkNotNullExpressionValue(group, "getItemByLocalId(...)");
        sharingGroup = (GroupDBModel) group;
        sharingGroup.setCountAllNestedHosts(calculateNestedHosts(groupId));
        prepareOnlyMove(hostsToMoveIdList);
    }

    /**
     * Closes the flow without reporting success; any pending continuation is simply not run.
     */
    public void onCancelClick() {
        GroupSharingMainView groupSharingMainView = mainView;
        if (groupSharingMainView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainView");
            groupSharingMainView = null;
        }
        groupSharingMainView.closeView();
    }

    /**
     * Closes the flow and reports success, unlike onCancelClick.
     */
    public void onDoneClick() {
        GroupSharingMainView groupSharingMainView = mainView;
        if (groupSharingMainView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainView");
            groupSharingMainView = null;
        }
        groupSharingMainView.closeViewWithSuccess();
    }
}
