/*
 * Implements the view as a command queue: each method builds a ViewCommand, lets viewCommands
 * apply that command's strategy, then forwards the call to every attached view and calls
 * afterApply. The early return when no view is attached leaves the command queued, so the action
 * reaches the screen when it next attaches. No command carries arguments, so each replay repeats
 * the same action unchanged.
 */
package com.server.auditor.ssh.client.contracts.trials;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Records each call as a command before touching any view; set-up is replayed on every
 * reattach, the rest runs once.
 */
public class EndOfTrialOopsViewState extends MvpViewState<EndOfTrialOopsView> implements EndOfTrialOopsView {

    /**
     * Its command uses AddToEndSingleStrategy, so it stays queued after delivery and the purchase
     * screen is opened again on each later attach; repeated calls still leave a single copy in the
     * queue.
     */
    @Override
    public void openPurchaseScreen() {
        OpenPurchaseScreenCommand openPurchaseScreenCommand = new OpenPurchaseScreenCommand();
        viewCommands.beforeApply(openPurchaseScreenCommand);

        // Returning before afterApply keeps a one-shot command queued when no view is attached, so
        // it runs on the next attach and is removed then.
        if (hasNotView()) return;

        for (EndOfTrialOopsView _view : views) {
            _view.openPurchaseScreen();
        }

        viewCommands.afterApply(openPurchaseScreenCommand);
    }

    @Override
    public void navigateToHome() {
        NavigateToHomeCommand navigateToHomeCommand = new NavigateToHomeCommand();
        viewCommands.beforeApply(navigateToHomeCommand);

        if (hasNotView()) return;

        for (EndOfTrialOopsView _view : views) {
            _view.navigateToHome();
        }

        viewCommands.afterApply(navigateToHomeCommand);
    }

    @Override
    public void retryLastRequest() {
        RetryLastRequestCommand retryLastRequestCommand = new RetryLastRequestCommand();
        viewCommands.beforeApply(retryLastRequestCommand);

        if (hasNotView()) return;

        for (EndOfTrialOopsView _view : views) {
            _view.retryLastRequest();
        }

        viewCommands.afterApply(retryLastRequestCommand);
    }

    @Override
    public void openSupport() {
        OpenSupportCommand openSupportCommand = new OpenSupportCommand();
        viewCommands.beforeApply(openSupportCommand);

        if (hasNotView()) return;

        for (EndOfTrialOopsView _view : views) {
            _view.openSupport();
        }

        viewCommands.afterApply(openSupportCommand);
    }

    public class OpenSupportCommand extends ViewCommand<EndOfTrialOopsView> {

        OpenSupportCommand() {
            // OneExecutionStateStrategy removes the command in afterApply, so support is opened
            // once; two calls made with no view attached queue two commands and open it twice on
            // attach.
            super("openSupport", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EndOfTrialOopsView mvpView) {
            mvpView.openSupport();
        }
    }

    public class OpenPurchaseScreenCommand extends ViewCommand<EndOfTrialOopsView> {

        OpenPurchaseScreenCommand() {
            super("openPurchaseScreen", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EndOfTrialOopsView mvpView) {
            mvpView.openPurchaseScreen();
        }
    }

    public class NavigateToHomeCommand extends ViewCommand<EndOfTrialOopsView> {

        NavigateToHomeCommand() {
            super("navigateToHome", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EndOfTrialOopsView mvpView) {
            mvpView.navigateToHome();
        }
    }

    public class RetryLastRequestCommand extends ViewCommand<EndOfTrialOopsView> {

        RetryLastRequestCommand() {
            super("retryLastRequest", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EndOfTrialOopsView mvpView) {
            mvpView.retryLastRequest();
        }
    }
}
