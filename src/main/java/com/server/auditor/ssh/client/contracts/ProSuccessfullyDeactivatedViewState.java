/*
 * Both methods follow the same steps: queue the command, stop if no view is attached, call every
 * attached view, then tell the queue it was applied. Commands are keyed by tag strings that match
 * the method names, so a repeated initView replaces its earlier entry instead of piling up.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Records each call as a command before touching any view; set-up is replayed on every
 * reattach, closing runs once.
 */
public class ProSuccessfullyDeactivatedViewState extends MvpViewState<ProSuccessfullyDeactivatedView> implements ProSuccessfullyDeactivatedView {

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        viewCommands.beforeApply(initViewCommand);

        if (hasNotView()) return;

        for (ProSuccessfullyDeactivatedView _view : views) {
            _view.initView();
        }

        viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void closeScreen() {
        CloseScreenCommand closeScreenCommand = new CloseScreenCommand();
        viewCommands.beforeApply(closeScreenCommand);

        if (hasNotView()) return;

        for (ProSuccessfullyDeactivatedView _view : views) {
            _view.closeScreen();
        }

        // This is skipped on the early return, so a closeScreen issued with no view attached stays
        // queued, closes the first view that attaches, and is then removed.
        viewCommands.afterApply(closeScreenCommand);
    }

    /**
     * It holds no arguments; replaying it calls initView() again on each re-attached view.
     */
    public class InitViewCommand extends ViewCommand<ProSuccessfullyDeactivatedView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProSuccessfullyDeactivatedView mvpView) {
            mvpView.initView();
        }
    }

    public class CloseScreenCommand extends ViewCommand<ProSuccessfullyDeactivatedView> {

        CloseScreenCommand() {
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProSuccessfullyDeactivatedView mvpView) {
            mvpView.closeScreen();
        }
    }
}
