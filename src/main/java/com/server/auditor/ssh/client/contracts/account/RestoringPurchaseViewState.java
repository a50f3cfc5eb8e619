/*
 * Wraps each restore-screen call in a command, enters it in the Moxy command queue, calls every
 * attached view directly, then reports it as applied so the queue's strategy can drop it. Because
 * the queue is updated before the view check, a call made while no view is attached is kept and
 * replayed when one attaches. No command takes arguments, so each records only which call was
 * made.
 */
package com.server.auditor.ssh.client.contracts.account;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Records each call as a command before touching any view; set-up is replayed on every
 * reattach, the rest runs once.
 */
public class RestoringPurchaseViewState extends MvpViewState<RestoringPurchaseView> implements RestoringPurchaseView {

    @Override
    public void startRestoring() {
        StartRestoringCommand startRestoringCommand = new StartRestoringCommand();
        // Enqueuing comes first: with AddToEndSingleStrategy any earlier StartRestoringCommand is
        // removed and this one appended, so the queue holds at most one.
        viewCommands.beforeApply(startRestoringCommand);

        // With no view attached the method stops here, but the command stays queued and runs on
        // the next attach.
        if (hasNotView()) return;

        for (RestoringPurchaseView _view : views) {
            _view.startRestoring();
        }

        // Reached only after the views ran; for this strategy nothing is removed, so the command
        // is applied again to each view that attaches later.
        viewCommands.afterApply(startRestoringCommand);
    }

    @Override
    public void updateRestoreState() {
        UpdateRestoreStateCommand updateRestoreStateCommand = new UpdateRestoreStateCommand();
        viewCommands.beforeApply(updateRestoreStateCommand);

        if (hasNotView()) return;

        for (RestoringPurchaseView _view : views) {
            _view.updateRestoreState();
        }

        viewCommands.afterApply(updateRestoreStateCommand);
    }

    @Override
    public void completeProgress() {
        CompleteProgressCommand completeProgressCommand = new CompleteProgressCommand();
        viewCommands.beforeApply(completeProgressCommand);

        if (hasNotView()) return;

        for (RestoringPurchaseView _view : views) {
            _view.completeProgress();
        }

        viewCommands.afterApply(completeProgressCommand);
    }

    @Override
    public void showEndOfTrialScreen() {
        ShowEndOfTrialScreenCommand showEndOfTrialScreenCommand = new ShowEndOfTrialScreenCommand();
        viewCommands.beforeApply(showEndOfTrialScreenCommand);

        if (hasNotView()) return;

        for (RestoringPurchaseView _view : views) {
            _view.showEndOfTrialScreen();
        }

        viewCommands.afterApply(showEndOfTrialScreenCommand);
    }

    @Override
    public void showSubscriptionScreen() {
        ShowSubscriptionScreenCommand showSubscriptionScreenCommand = new ShowSubscriptionScreenCommand();
        viewCommands.beforeApply(showSubscriptionScreenCommand);

        if (hasNotView()) return;

        for (RestoringPurchaseView _view : views) {
            _view.showSubscriptionScreen();
        }

        viewCommands.afterApply(showSubscriptionScreenCommand);
    }

    public class StartRestoringCommand extends ViewCommand<RestoringPurchaseView> {

        StartRestoringCommand() {
            super("startRestoring", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RestoringPurchaseView mvpView) {
            mvpView.startRestoring();
        }
    }

    public class UpdateRestoreStateCommand extends ViewCommand<RestoringPurchaseView> {

        UpdateRestoreStateCommand() {
            // OneExecutionStateStrategy appends the command and removes it in afterApply, so each
            // call reaches a view once; several calls made while detached all replay, in call
            // order.
            super("updateRestoreState", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RestoringPurchaseView mvpView) {
            mvpView.updateRestoreState();
        }
    }

    public class CompleteProgressCommand extends ViewCommand<RestoringPurchaseView> {

        CompleteProgressCommand() {
            super("completeProgress", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RestoringPurchaseView mvpView) {
            mvpView.completeProgress();
        }
    }

    public class ShowEndOfTrialScreenCommand extends ViewCommand<RestoringPurchaseView> {

        ShowEndOfTrialScreenCommand() {
            // If both this and showSubscriptionScreen are called while no view is attached, both
            // stay queued, run in call order on attach, then leave the queue.
            super("showEndOfTrialScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RestoringPurchaseView mvpView) {
            mvpView.showEndOfTrialScreen();
        }
    }

    public class ShowSubscriptionScreenCommand extends ViewCommand<RestoringPurchaseView> {

        ShowSubscriptionScreenCommand() {
            super("showSubscriptionScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RestoringPurchaseView mvpView) {
            mvpView.showSubscriptionScreen();
        }
    }
}
