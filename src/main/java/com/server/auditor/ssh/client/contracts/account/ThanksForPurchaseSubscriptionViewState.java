/*
 * Each of the three view calls follows one pattern. It builds a command carrying its arguments,
 * passes it to viewCommands.beforeApply and returns early when no view is attached. Otherwise it
 * calls the same method on every attached view, then passes the command to afterApply. The inner
 * command classes are what a view attaching later receives, so each apply must make the same call
 * as the direct loop in its method.
 */
package com.server.auditor.ssh.client.contracts.account;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Records each call as a command before touching any view; set-up and the purchase state are
 * replayed on every reattach, closing runs once.
 */
public class ThanksForPurchaseSubscriptionViewState extends MvpViewState<ThanksForPurchaseSubscriptionView> implements ThanksForPurchaseSubscriptionView {

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        viewCommands.beforeApply(initViewCommand);

        // Returning here skips afterApply, so the command stays queued and a later view gets
        // initView from the queue.
        if (hasNotView()) return;

        for (ThanksForPurchaseSubscriptionView _view : views) {
            _view.initView();
        }

        viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void showPurchaseState(boolean purchased) {
        ShowPurchaseStateCommand showPurchaseStateCommand = new ShowPurchaseStateCommand(purchased);
        viewCommands.beforeApply(showPurchaseStateCommand);

        if (hasNotView()) return;

        for (ThanksForPurchaseSubscriptionView _view : views) {
            _view.showPurchaseState(purchased);
        }

        viewCommands.afterApply(showPurchaseStateCommand);
    }

    @Override
    public void closeScreen() {
        CloseScreenCommand closeScreenCommand = new CloseScreenCommand();
        viewCommands.beforeApply(closeScreenCommand);

        if (hasNotView()) return;

        for (ThanksForPurchaseSubscriptionView _view : views) {
            _view.closeScreen();
        }

        viewCommands.afterApply(closeScreenCommand);
    }

    public class InitViewCommand extends ViewCommand<ThanksForPurchaseSubscriptionView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ThanksForPurchaseSubscriptionView mvpView) {
            mvpView.initView();
        }
    }

    public class ShowPurchaseStateCommand extends ViewCommand<ThanksForPurchaseSubscriptionView> {
        /**
         * Final, so a queued command replays the value it was built with; a later call with
         * another value queues a newer command of this kind, which replaces it.
         */
        public final boolean purchased;

        ShowPurchaseStateCommand(boolean purchased) {
            super("showPurchaseState", AddToEndSingleStrategy.class);
            this.purchased = purchased;
        }

        @Override
        public void apply(ThanksForPurchaseSubscriptionView mvpView) {
            mvpView.showPurchaseState(purchased);
        }
    }

    public class CloseScreenCommand extends ViewCommand<ThanksForPurchaseSubscriptionView> {

        CloseScreenCommand() {
            // A close queued while detached runs at the next attach and is then dropped, so it is
            // not repeated on a later reattach.
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ThanksForPurchaseSubscriptionView mvpView) {
            mvpView.closeScreen();
        }
    }
}
