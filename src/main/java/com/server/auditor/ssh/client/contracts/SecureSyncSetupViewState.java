/*
 * Moxy view state for SecureSyncSetupView that turns each call into a ViewCommand, queues it with
 * beforeApply, and forwards it to every attached view before afterApply. initView is kept with
 * AddToEndSingleStrategy for replay on reattach, while both navigation commands use
 * OneExecutionStateStrategy and run only once.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class SecureSyncSetupViewState extends MvpViewState<SecureSyncSetupView> implements SecureSyncSetupView {

    public class SecureSyncInitViewCommand extends ViewCommand<SecureSyncSetupView> {
        SecureSyncInitViewCommand() {
            // AddToEndSingleStrategy keeps only the newest initView in the queue and replays it
            // each time a view reattaches.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SecureSyncSetupView view) {
            view.initView();
        }
    }

    @Override
    public void initView() {
        SecureSyncInitViewCommand command = new SecureSyncInitViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SecureSyncSetupView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    public class SecureSyncNavigateBackCommand extends ViewCommand<SecureSyncSetupView> {
        SecureSyncNavigateBackCommand() {
            // One-shot so a back navigation is not repeated when the view is recreated and
            // reattached.
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SecureSyncSetupView view) {
            view.navigateBack();
        }
    }

    @Override
    public void navigateBack() {
        SecureSyncNavigateBackCommand command = new SecureSyncNavigateBackCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SecureSyncSetupView view : views) {
            view.navigateBack();
        }

        viewCommands.afterApply(command);
    }

    public class NavigateToSecureSyncSetupScreenCommand extends ViewCommand<SecureSyncSetupView> {
        NavigateToSecureSyncSetupScreenCommand() {
            super("navigateToSecureSyncSetupScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SecureSyncSetupView view) {
            view.navigateToSecureSyncSetupScreen();
        }
    }

    @Override
    public void navigateToSecureSyncSetupScreen() {
        NavigateToSecureSyncSetupScreenCommand command = new NavigateToSecureSyncSetupScreenCommand();
        viewCommands.beforeApply(command);

        // Returning here skips afterApply, so the command stays queued and is delivered to the
        // next view that attaches.
        if (hasNotView()) {
            return;
        }

        for (SecureSyncSetupView view : views) {
            view.navigateToSecureSyncSetupScreen();
        }

        viewCommands.afterApply(command);
    }
}
