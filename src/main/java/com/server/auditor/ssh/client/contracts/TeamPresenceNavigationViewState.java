/*
 * Moxy view state for TeamPresenceNavigationView: both calls queue a ViewCommand, forward the call
 * to every attached view, and then call afterApply. initView is kept under AddToEndSingleStrategy
 * and replayed on each attach. The navigation command is one-execution, so it reaches a view at
 * most once.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class TeamPresenceNavigationViewState
        extends MvpViewState<TeamPresenceNavigationView> implements TeamPresenceNavigationView {

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        // Recorded first so that a call made while no view is attached is replayed when a view
        // attaches.
        viewCommands.beforeApply(initViewCommand);

        if (hasNotView()) {
            return;
        }

        for (TeamPresenceNavigationView view : views) {
            view.initView();
        }

        viewCommands.afterApply(initViewCommand);
    }

    public class InitViewCommand extends ViewCommand<TeamPresenceNavigationView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TeamPresenceNavigationView viewPro) {
            viewPro.initView();
        }
    }

    /**
     * If no view is attached, the navigation waits in the queue; once it reaches a view,
     * afterApply removes it so reattaching does not navigate twice.
     */
    @Override
    public void navigateToTeamPresenceScreen() {
        NavigateToTeamPresenceCommand navigateBackCommand = new NavigateToTeamPresenceCommand();
        viewCommands.beforeApply(navigateBackCommand);

        if (hasNotView()) {
            return;
        }

        for (TeamPresenceNavigationView view : views) {
            view.navigateToTeamPresenceScreen();
        }

        viewCommands.afterApply(navigateBackCommand);
    }

    public class NavigateToTeamPresenceCommand
            extends ViewCommand<TeamPresenceNavigationView> {

        NavigateToTeamPresenceCommand() {
            super("navigateToTeamPresenceScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TeamPresenceNavigationView viewPro) {
            viewPro.navigateToTeamPresenceScreen();
        }
    }

}
