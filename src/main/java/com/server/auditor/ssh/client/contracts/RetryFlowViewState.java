/*
 * Moxy view state for RetryFlowView. Presenter calls are queued as commands through beforeApply
 * and forwarded to every attached view, with afterApply run only when some view received them.
 * initView is add-to-end-single and is replayed to each view that attaches. closeFlow and
 * retryLastRequest are one-shot.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class RetryFlowViewState extends MvpViewState<RetryFlowView> implements RetryFlowView {

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        viewCommands.beforeApply(initViewCommand);

        // With no view, afterApply is skipped; for add-to-end-single the command would stay queued
        // anyway, ready for the next attach.
        if (hasNotView()) return;

        for (RetryFlowView _view : views) {
            _view.initView();
        }

        viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void closeFlow() {
        CloseFlowCommand closeFlowCommand = new CloseFlowCommand();
        viewCommands.beforeApply(closeFlowCommand);

        // A detached closeFlow waits in the queue and closes the flow once a view attaches.
        if (hasNotView()) return;

        for (RetryFlowView _view : views) {
            _view.closeFlow();
        }

        viewCommands.afterApply(closeFlowCommand);
    }

    @Override
    public void retryLastRequest() {
        RetryLastRequestCommand retryLastRequestCommand = new RetryLastRequestCommand();
        // If this is issued with no view attached the command waits; on attach the view's
        // retryLastRequest runs once and the command is then dropped, so it is not repeated on
        // every reattach.
        viewCommands.beforeApply(retryLastRequestCommand);

        if (hasNotView()) return;

        for (RetryFlowView _view : views) {
            _view.retryLastRequest();
        }

        viewCommands.afterApply(retryLastRequestCommand);
    }

    /**
     * Add-to-end-single: one queued initView, reapplied to each attaching view.
     */
    public class InitViewCommand extends ViewCommand<RetryFlowView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RetryFlowView mvpView) {
            mvpView.initView();
        }
    }

    public class CloseFlowCommand extends ViewCommand<RetryFlowView> {

        CloseFlowCommand() {
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RetryFlowView mvpView) {
            mvpView.closeFlow();
        }
    }

    public class RetryLastRequestCommand extends ViewCommand<RetryFlowView> {

        RetryLastRequestCommand() {
            super("retryLastRequest", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RetryFlowView mvpView) {
            mvpView.retryLastRequest();
        }
    }
}
