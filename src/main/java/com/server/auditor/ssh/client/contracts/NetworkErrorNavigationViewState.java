/*
 * Wraps each SetupTeamVaultNetworkErrorView call in a command and follows the same steps every
 * time. The command goes to the queue first, then to every attached view, and is then reported
 * back to the queue. With no view attached the method returns right after queuing, and the queue
 * applies the command when a view attaches. Each command's strategy class sets its place in the
 * queue, and its tag string decides which earlier entries it replaces.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for the team-vault setup's network-error screen: the init is kept for every
 * attach, retry and back are delivered once.
 */
public class NetworkErrorNavigationViewState extends MvpViewState<SetupTeamVaultNetworkErrorView>
        implements SetupTeamVaultNetworkErrorView {
    @Override
    public void initViews() {
        InitViewsCommand initViewsCommand = new InitViewsCommand();
        // beforeApply runs first so the command is queued even when hasNotView() returns early
        // below. Under AddToEndSingleStrategy an older initViews entry with the same tag is
        // dropped, so two calls leave one entry.
        viewCommands.beforeApply(initViewsCommand);
        if (hasNotView()) {
            return;
        }
        for (SetupTeamVaultNetworkErrorView view : views) {
            view.initViews();
        }
        viewCommands.afterApply(initViewsCommand);
    }

    public class InitViewsCommand extends ViewCommand<SetupTeamVaultNetworkErrorView> {
        InitViewsCommand() {
            super("initViews", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SetupTeamVaultNetworkErrorView view) {
            view.initViews();
        }
    }

    @Override
    public void finishWithRetry() {
        FinishWithRetryCommand finishWithRetryCommand = new FinishWithRetryCommand();
        viewCommands.beforeApply(finishWithRetryCommand);
        if (hasNotView()) {
            return;
        }
        for (SetupTeamVaultNetworkErrorView view : views) {
            view.finishWithRetry();
        }
        // afterApply drops a OneExecutionStateStrategy command from the queue once it has run, so
        // a view attaching later does not retry again. It is skipped when no view is attached,
        // which leaves the command queued for the next view.
        viewCommands.afterApply(finishWithRetryCommand);
    }

    public class FinishWithRetryCommand extends ViewCommand<SetupTeamVaultNetworkErrorView> {
        FinishWithRetryCommand() {
            super("finishWithRetry", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SetupTeamVaultNetworkErrorView view) {
            view.finishWithRetry();
        }
    }

    @Override
    public void goBack() {
        GoBackCommand goBackCommand = new GoBackCommand();
        viewCommands.beforeApply(goBackCommand);
        if (hasNotView()) {
            return;
        }
        for (SetupTeamVaultNetworkErrorView view : views) {
            view.goBack();
        }
        viewCommands.afterApply(goBackCommand);
    }

    public class GoBackCommand extends ViewCommand<SetupTeamVaultNetworkErrorView> {
        GoBackCommand() {
            super("goBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SetupTeamVaultNetworkErrorView view) {
            view.goBack();
        }
    }
}
