/*
 * Moxy view state for ExtensionResultView that records presenter calls as commands and passes them
 * to each attached view. Every method queues its command through beforeApply first and returns if
 * no view is attached. Otherwise it calls all views and then afterApply, so a result decided while
 * the screen is detached still reaches it later. initView is add-to-end-single and stays queued
 * for replay. The navigation, progress-completion, close and message commands are one-shot and are
 * removed once delivered.
 */
package com.server.auditor.ssh.client.contracts;

import java.util.Calendar;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ExtensionSuccessViewState extends MvpViewState<ExtensionResultView> implements ExtensionResultView {

    @Override
    public void navigateToExtensionRejectedScreen() {
        NavigateToExtensionRejectedScreenCommand navigateToExtensionRejectedScreenCommand = new NavigateToExtensionRejectedScreenCommand();
        // Queued first so that a rejection decided while detached still reaches the view on
        // attach.
        viewCommands.beforeApply(navigateToExtensionRejectedScreenCommand);

        // No attached view: return without afterApply, leaving the one-shot command in the queue.
        if (hasNotView()) return;

        for (ExtensionResultView _view : views) {
            _view.navigateToExtensionRejectedScreen();
        }

        viewCommands.afterApply(navigateToExtensionRejectedScreenCommand);
    }

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        viewCommands.beforeApply(initViewCommand);

        if (hasNotView()) return;

        // Every attached view is initialised; the command stays queued afterwards for views that
        // attach later.
        for (ExtensionResultView _view : views) {
            _view.initView();
        }

        viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void closeFlow() {
        CloseFlowCommand closeFlowCommand = new CloseFlowCommand();
        viewCommands.beforeApply(closeFlowCommand);

        if (hasNotView()) return;

        for (ExtensionResultView _view : views) {
            _view.closeFlow();
        }

        viewCommands.afterApply(closeFlowCommand);
    }

    @Override
    public void navigateToSuccessScreen(Calendar date) {
        // The end date is kept in the command by reference, so the view that receives it on replay
        // gets the same Calendar object the presenter passed.
        NavigateToSuccessScreenCommand navigateToSuccessScreenCommand = new NavigateToSuccessScreenCommand(date);
        viewCommands.beforeApply(navigateToSuccessScreenCommand);

        if (hasNotView()) return;

        for (ExtensionResultView _view : views) {
            _view.navigateToSuccessScreen(date);
        }

        viewCommands.afterApply(navigateToSuccessScreenCommand);
    }

    @Override
    public void showExtensionNotAllowedMessage() {
        ShowExtensionNotAllowedMessageCommand showExtensionNotAllowedMessageCommand = new ShowExtensionNotAllowedMessageCommand();
        viewCommands.beforeApply(showExtensionNotAllowedMessageCommand);

        if (hasNotView()) return;

        for (ExtensionResultView _view : views) {
            _view.showExtensionNotAllowedMessage();
        }

        viewCommands.afterApply(showExtensionNotAllowedMessageCommand);
    }

    @Override
    public void navigateToErrorScreen() {
        NavigateToErrorScreenCommand navigateToErrorScreenCommand = new NavigateToErrorScreenCommand();
        viewCommands.beforeApply(navigateToErrorScreenCommand);

        if (hasNotView()) return;

        for (ExtensionResultView _view : views) {
            _view.navigateToErrorScreen();
        }

        viewCommands.afterApply(navigateToErrorScreenCommand);
    }

    @Override
    public void completeProgressView() {
        // Example: completeProgressView and then navigateToSuccessScreen both arrive while
        // detached; both stay queued and run in that order on attach, each once.
        CompleteProgressViewCommand completeProgressViewCommand = new CompleteProgressViewCommand();
        viewCommands.beforeApply(completeProgressViewCommand);

        if (hasNotView()) return;

        for (ExtensionResultView _view : views) {
            _view.completeProgressView();
        }

        viewCommands.afterApply(completeProgressViewCommand);
    }

    /**
     * Add-to-end-single: only the latest InitViewCommand is kept, and it is reapplied to each view
     * that attaches.
     */
    public class InitViewCommand extends ViewCommand<ExtensionResultView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ExtensionResultView mvpView) {
            mvpView.initView();
        }
    }

    /**
     * One-shot: the success screen opens once, and a reattached view is not sent there again.
     */
    public class NavigateToSuccessScreenCommand extends ViewCommand<ExtensionResultView> {

        /**
         * Replayed as given, null included, since nothing here checks it.
         */
        public final Calendar date;

        NavigateToSuccessScreenCommand(Calendar date) {
            super("navigateToSuccessScreen", OneExecutionStateStrategy.class);
            this.date = date;
        }

        @Override
        public void apply(ExtensionResultView mvpView) {
            mvpView.navigateToSuccessScreen(date);
        }
    }

    /**
     * One-shot, like the other outcome navigations.
     */
    public class NavigateToErrorScreenCommand extends ViewCommand<ExtensionResultView> {

        NavigateToErrorScreenCommand() {
            super("navigateToErrorScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ExtensionResultView mvpView) {
            mvpView.navigateToErrorScreen();
        }
    }

    public class CompleteProgressViewCommand extends ViewCommand<ExtensionResultView> {

        CompleteProgressViewCommand() {
            super("completeProgressView", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ExtensionResultView mvpView) {
            mvpView.completeProgressView();
        }
    }

    /**
     * One-shot: a rejection shown once is not shown again on reattach.
     */
    public class NavigateToExtensionRejectedScreenCommand extends ViewCommand<ExtensionResultView> {

        NavigateToExtensionRejectedScreenCommand() {
            super("navigateToExtensionRejectedScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ExtensionResultView mvpView) {
            mvpView.navigateToExtensionRejectedScreen();
        }
    }

    public class CloseFlowCommand extends ViewCommand<ExtensionResultView> {

        CloseFlowCommand() {
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ExtensionResultView mvpView) {
            mvpView.closeFlow();
        }
    }

    /**
     * One-shot, so the not-allowed message appears once per call.
     */
    public class ShowExtensionNotAllowedMessageCommand extends ViewCommand<ExtensionResultView> {

        ShowExtensionNotAllowedMessageCommand() {
            super("showExtensionNotAllowedMessage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ExtensionResultView mvpView) {
            mvpView.showExtensionNotAllowedMessage();
        }
    }
}
