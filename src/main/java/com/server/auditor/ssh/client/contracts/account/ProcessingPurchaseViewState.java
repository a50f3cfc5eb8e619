/*
 * Each ProcessingPurchaseView call is wrapped in a command, queued, sent to every attached view,
 * then reported applied; the early return leaves calls made while detached queued for the next
 * view. retry is the only command kept for replay, while acknowledgePurchase, completeProgress and
 * both navigations run once and leave the queue. Queue order is call order, so a detached sequence
 * such as acknowledgePurchase then completeProgress reaches the next view in that same order.
 */
package com.server.auditor.ssh.client.contracts.account;

import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Records each call as a command before touching any view; set-up is replayed on every
 * reattach, the rest runs once.
 */
public class ProcessingPurchaseViewState extends MvpViewState<ProcessingPurchaseView> implements ProcessingPurchaseView {

    @Override
    public void retry() {
        RetryCommand retryCommand = new RetryCommand();
        // The command is queued before the view check; under AddToEndSingleStrategy a second retry
        // call replaces the first rather than queuing twice.
        viewCommands.beforeApply(retryCommand);

        if (hasNotView()) return;

        for (ProcessingPurchaseView _view : views) {
            _view.retry();
        }

        viewCommands.afterApply(retryCommand);
    }

    @Override
    public void acknowledgePurchase(AcknowledgeSubscriptionInfo purchasedSubscriptionInfo) {
        AcknowledgePurchaseCommand acknowledgePurchaseCommand = new AcknowledgePurchaseCommand(purchasedSubscriptionInfo);
        // The command holds the info object from this point until it is applied, so a purchase
        // acknowledged while detached is still passed to the next view.
        viewCommands.beforeApply(acknowledgePurchaseCommand);

        if (hasNotView()) return;

        for (ProcessingPurchaseView _view : views) {
            _view.acknowledgePurchase(purchasedSubscriptionInfo);
        }

        viewCommands.afterApply(acknowledgePurchaseCommand);
    }

    @Override
    public void completeProgress() {
        CompleteProgressCommand completeProgressCommand = new CompleteProgressCommand();
        viewCommands.beforeApply(completeProgressCommand);

        if (hasNotView()) return;

        for (ProcessingPurchaseView _view : views) {
            _view.completeProgress();
        }

        viewCommands.afterApply(completeProgressCommand);
    }

    @Override
    public void navigateToEndOfTrial() {
        NavigateToEndOfTrialCommand navigateToEndOfTrialCommand = new NavigateToEndOfTrialCommand();
        viewCommands.beforeApply(navigateToEndOfTrialCommand);

        if (hasNotView()) return;

        for (ProcessingPurchaseView _view : views) {
            _view.navigateToEndOfTrial();
        }

        viewCommands.afterApply(navigateToEndOfTrialCommand);
    }

    @Override
    public void navigateToSubscription() {
        NavigateToSubscriptionCommand navigateToSubscriptionCommand = new NavigateToSubscriptionCommand();
        viewCommands.beforeApply(navigateToSubscriptionCommand);

        if (hasNotView()) return;

        for (ProcessingPurchaseView _view : views) {
            _view.navigateToSubscription();
        }

        viewCommands.afterApply(navigateToSubscriptionCommand);
    }

    /**
     * No command in this class removes the retry entry, so each view that attaches later receives
     * retry() once more, at the entry's place in the queue.
     */
    public class RetryCommand extends ViewCommand<ProcessingPurchaseView> {

        RetryCommand() {
            super("retry", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProcessingPurchaseView mvpView) {
            mvpView.retry();
        }
    }

    public class AcknowledgePurchaseCommand extends ViewCommand<ProcessingPurchaseView> {
        /**
         * This is the caller's reference, not a copy made here, and null is stored as passed.
         */
        public final AcknowledgeSubscriptionInfo purchasedSubscriptionInfo;

        AcknowledgePurchaseCommand(AcknowledgeSubscriptionInfo purchasedSubscriptionInfo) {
            super("acknowledgePurchase", OneExecutionStateStrategy.class);
            this.purchasedSubscriptionInfo = purchasedSubscriptionInfo;
        }

        @Override
        public void apply(ProcessingPurchaseView mvpView) {
            mvpView.acknowledgePurchase(purchasedSubscriptionInfo);
        }
    }

    /**
     * This is one-shot: completeProgress reaches one view, and a view attaching after it has run
     * does not get it.
     */
    public class CompleteProgressCommand extends ViewCommand<ProcessingPurchaseView> {

        CompleteProgressCommand() {
            super("completeProgress", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProcessingPurchaseView mvpView) {
            mvpView.completeProgress();
        }
    }

    /**
     * The two navigations are independent one-shot commands; if both are called while detached,
     * both wait and are applied in call order to the next view.
     */
    public class NavigateToEndOfTrialCommand extends ViewCommand<ProcessingPurchaseView> {

        NavigateToEndOfTrialCommand() {
            super("navigateToEndOfTrial", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProcessingPurchaseView mvpView) {
            mvpView.navigateToEndOfTrial();
        }
    }

    /**
     * It is dropped after it runs, so a re-attached view is not sent to the subscription screen
     * again.
     */
    public class NavigateToSubscriptionCommand extends ViewCommand<ProcessingPurchaseView> {

        NavigateToSubscriptionCommand() {
            super("navigateToSubscription", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProcessingPurchaseView mvpView) {
            mvpView.navigateToSubscription();
        }
    }
}
