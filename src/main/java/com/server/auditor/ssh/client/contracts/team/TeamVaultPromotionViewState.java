/*
 * Implements the view by turning each call into a ViewCommand, handing it to viewCommands before
 * any view sees it, then running it on every attached view and calling afterApply. When no view is
 * attached the method returns early, so the command stays in the queue for the next attach. The
 * strategy named in each command's constructor decides what happens to that queued copy: it is
 * replaced by a newer one and replayed on every attach, or it is dropped after one delivery.
 */
package com.server.auditor.ssh.client.contracts.team;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for the team-vault promotion: the init is kept for every attach, opening the
 * setup and leaving for the team screen are delivered once.
 */
public class TeamVaultPromotionViewState extends MvpViewState<TeamVaultPromotionView>
        implements TeamVaultPromotionView {
    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        viewCommands.beforeApply(initViewCommand);
        // With no view attached, afterApply is skipped, so a one-shot command is kept and
        // delivered at the next attach instead of being lost.
        if (hasNotView()) {
            return;
        }
        for (TeamVaultPromotionView view : views) {
            view.initView();
        }
        viewCommands.afterApply(initViewCommand);
    }

    public class InitViewCommand extends ViewCommand<TeamVaultPromotionView> {
        InitViewCommand() {
            // AddToEndSingleStrategy keeps only the newest InitViewCommand, so a reattached view
            // is set up once, not once for every earlier call.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TeamVaultPromotionView view) {
            view.initView();
        }
    }

    @Override
    public void showTeamVaultPromotion(int teamId, String requestId) {
        ShowTeamVaultPromotionCommand command = new ShowTeamVaultPromotionCommand(teamId, requestId);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (TeamVaultPromotionView view : views) {
            view.showTeamVaultPromotion(teamId, requestId);
        }
        viewCommands.afterApply(command);
    }

    public class ShowTeamVaultPromotionCommand extends ViewCommand<TeamVaultPromotionView> {
        public final int teamId;
        public final String requestId;

        ShowTeamVaultPromotionCommand(int teamId, String requestId) {
            // OneExecutionStateStrategy drops the command in afterApply, so the promotion opens
            // once; if no view was attached, it opens on the first attach with the stored teamId
            // and requestId.
            super("showTeamVaultPromotion", OneExecutionStateStrategy.class);
            this.teamId = teamId;
            this.requestId = requestId;
        }

        @Override
        public void apply(TeamVaultPromotionView view) {
            view.showTeamVaultPromotion(teamId, requestId);
        }
    }

    @Override
    public void navigateToTeamPresenceScreen() {
        NavigateToTeamPresenceScreenCommand command = new NavigateToTeamPresenceScreenCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (TeamVaultPromotionView view : views) {
            view.navigateToTeamPresenceScreen();
        }
        viewCommands.afterApply(command);
    }

    public class NavigateToTeamPresenceScreenCommand extends ViewCommand<TeamVaultPromotionView> {
        NavigateToTeamPresenceScreenCommand() {
            super("navigateToTeamPresenceScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TeamVaultPromotionView view) {
            view.navigateToTeamPresenceScreen();
        }
    }
}
