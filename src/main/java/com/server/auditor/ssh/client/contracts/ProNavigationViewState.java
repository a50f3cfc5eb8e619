/*
 * Moxy view state for ProNavigationView: each call queues a ViewCommand through
 * viewCommands.beforeApply, forwards it to every attached view, and then reports delivery with
 * afterApply. initView uses AddToEndSingleStrategy and is replayed to each view that attaches.
 * Every navigation command uses OneExecutionStateStrategy, so a navigation requested with no view
 * attached runs once on the next attach and is then dropped.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ProNavigationViewState extends MvpViewState<ProNavigationView>
        implements ProNavigationView {

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        // Queued before the view check so a view that attaches later still receives it.
        viewCommands.beforeApply(initViewCommand);

        // With no attached view, afterApply is skipped and the command stays queued for replay.
        if (hasNotView()) {
            return;
        }

        for (ProNavigationView view : views) {
            view.initView();
        }

        viewCommands.afterApply(initViewCommand);
    }

    /**
     * Only the newest InitViewCommand is kept, because AddToEndSingleStrategy removes an earlier
     * command of the same class.
     */
    public class InitViewCommand extends ViewCommand<ProNavigationView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProNavigationView viewPro) {
            viewPro.initView();
        }
    }

    /**
     * Navigation is a one-off event: replaying it on each reattach would navigate back again, so
     * its command is removed after it reaches a view.
     */
    @Override
    public void navigateBack() {
        NavigateBackCommand navigateBackCommand = new NavigateBackCommand();
        viewCommands.beforeApply(navigateBackCommand);

        if (hasNotView()) {
            return;
        }

        for (ProNavigationView view : views) {
            view.navigateBack();
        }

        // For OneExecutionStateStrategy this removes the command, so a view attaching later does
        // not repeat the navigation.
        viewCommands.afterApply(navigateBackCommand);
    }

    public class NavigateBackCommand extends ViewCommand<ProNavigationView> {

        NavigateBackCommand() {
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProNavigationView viewPro) {
            viewPro.navigateBack();
        }
    }

    @Override
    public void closeFlow() {
        CloseFlowCommand closeFlowCommand = new CloseFlowCommand();
        viewCommands.beforeApply(closeFlowCommand);

        if (hasNotView()) {
            return;
        }

        for (ProNavigationView view : views) {
            view.closeFlow();
        }

        viewCommands.afterApply(closeFlowCommand);
    }

    public class CloseFlowCommand extends ViewCommand<ProNavigationView> {

        CloseFlowCommand() {
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProNavigationView viewPro) {
            viewPro.closeFlow();
        }
    }

    /**
     * The command's tag differs from the method name; OneExecutionStateStrategy removes the
     * command instance itself, so the tag does not affect delivery.
     */
    @Override
    public void navigateToProDeactivatedScreen() {
        NavigateToProDeactivatedCommand navigateToProDeactivatedCommand = new NavigateToProDeactivatedCommand();
        viewCommands.beforeApply(navigateToProDeactivatedCommand);

        if (hasNotView()) {
            return;
        }

        for (ProNavigationView view : views) {
            view.navigateToProDeactivatedScreen();
        }

        viewCommands.afterApply(navigateToProDeactivatedCommand);
    }

    public class NavigateToProDeactivatedCommand extends ViewCommand<ProNavigationView> {

        NavigateToProDeactivatedCommand() {
            super("navigateToProSuccessfullyDeactivatedScreen",
                    OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProNavigationView viewPro) {
            viewPro.navigateToProDeactivatedScreen();
        }
    }

    /**
     * Same one-shot delivery as the other navigations: queued while detached, applied once, then
     * removed.
     */
    @Override
    public void navigateToRequestExtensionScreen() {
        NavigateToRequestExtensionCommand navigateToRequestExtensionCommand = new NavigateToRequestExtensionCommand();
        viewCommands.beforeApply(navigateToRequestExtensionCommand);

        if (hasNotView()) {
            return;
        }

        for (ProNavigationView view : views) {
            view.navigateToRequestExtensionScreen();
        }

        viewCommands.afterApply(navigateToRequestExtensionCommand);
    }

    public class NavigateToRequestExtensionCommand extends ViewCommand<ProNavigationView> {

        NavigateToRequestExtensionCommand() {
            super("navigateToRequestExtensionScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProNavigationView viewPro) {
            viewPro.navigateToRequestExtensionScreen();
        }
    }

}
