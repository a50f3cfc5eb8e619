/*
 * Every ToolsView call becomes a command that is queued first, run on each attached view, then
 * marked applied; calls made while detached stay queued until a view attaches. initView is the
 * only command kept for replay, so a view that attaches again is initialised but gets no progress
 * or error state back.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for the back-up and sync promotion: the init is kept for a re-attached view, the moves on are delivered once.
 */
public class ToolsViewState extends MvpViewState<ToolsView> implements ToolsView {
    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ToolsView view : views) {
            view.initView();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Repeated initView calls keep one queue entry, moved to the end each time.
     */
    public class InitViewCommand extends ViewCommand<ToolsView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ToolsView view) {
            view.initView();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ToolsView view : views) {
            view.showProgress();
        }
        viewCommands.afterApply(command);
    }

    /**
     * showProgress and hideProgress are separate one-shot commands. If both are queued while
     * detached, they run in call order, so show then hide played back leaves the indicator hidden,
     * and both then leave the queue.
     */
    public class ShowProgressCommand extends ViewCommand<ToolsView> {
        ShowProgressCommand() {
            super("showProgress", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ToolsView view) {
            view.showProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ToolsView view : views) {
            view.hideProgress();
        }
        viewCommands.afterApply(command);
    }

    public class HideProgressCommand extends ViewCommand<ToolsView> {
        HideProgressCommand() {
            super("hideProgress", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ToolsView view) {
            view.hideProgress();
        }
    }

    @Override
    public void showError() {
        // Nothing is checked before queuing, so an error raised while detached still reaches the
        // next view.
        ShowErrorCommand command = new ShowErrorCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ToolsView view : views) {
            view.showError();
        }
        viewCommands.afterApply(command);
    }

    /**
     * showError carries no message, so the view chooses what to display. If it is issued twice
     * while detached, it is shown twice.
     */
    public class ShowErrorCommand extends ViewCommand<ToolsView> {
        ShowErrorCommand() {
            super("showError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ToolsView view) {
            view.showError();
        }
    }
}
