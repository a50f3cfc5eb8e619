/*
 * Records FlowErrorView calls as commands and forwards them to the attached views; set-up, the
 * loading state and the error are kept for replay, while navigating up is delivered only once.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Moxy view state for FlowErrorView: records each command, delivers it to the attached views and
 * replays the kept ones to a view that attaches later.
 */
public class FlowErrorViewState extends MvpViewState<FlowErrorView> implements FlowErrorView {

    //region commands
    public class InitViewCommand extends ViewCommand<FlowErrorView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(FlowErrorView view) {
            view.initView();
        }
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        // Stored before the view check so that a call made while no view is attached still reaches
        // the next attached view.
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (FlowErrorView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-execution: a navigateUp made while no view is attached waits for the next attach, and
     * once delivered it is removed so a re-attached view does not navigate again.
     */
    public class NavigateUpCommand extends ViewCommand<FlowErrorView> {
        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FlowErrorView view) {
            view.navigateUp();
        }
    }

    @Override
    public void navigateUp() {
        NavigateUpCommand command = new NavigateUpCommand();
        viewCommands.beforeApply(command);

        // Returning before afterApply leaves a one-time command queued rather than discarding it
        // before any view has seen it.
        if (hasNotView())
            return;

        for (FlowErrorView view : views) {
            view.navigateUp();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Showing and hiding the loader are separate classes, so both can be queued and replay keeps
     * the order of the latest calls: showLoading, hideLoading, showLoading leaves hideLoading then
     * showLoading, which ends with the loader visible.
     */
    public class ShowLoadingCommand extends ViewCommand<FlowErrorView> {
        ShowLoadingCommand() {
            super("showLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(FlowErrorView view) {
            view.showLoading();
        }
    }

    @Override
    public void showLoading() {
        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (FlowErrorView view : views) {
            view.showLoading();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Calling hideLoading again moves it behind any queued showLoading, so a replay ends with the
     * loader hidden.
     */
    public class HideLoadingCommand extends ViewCommand<FlowErrorView> {
        HideLoadingCommand() {
            super("hideLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(FlowErrorView view) {
            view.hideLoading();
        }
    }

    @Override
    public void hideLoading() {
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (FlowErrorView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Only the newest error message is kept, and it is shown again on every re-attach.
     */
    public class ShowErrorMessageCommand extends ViewCommand<FlowErrorView> {
        public final String errorMessage;

        ShowErrorMessageCommand(String errorMessage) {
            super("showErrorMessage", AddToEndSingleStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(FlowErrorView view) {
            view.showErrorMessage(errorMessage);
        }
    }

    /**
     * No command here clears the stored error, so it keeps being replayed until another message
     * replaces it.
     */
    @Override
    public void showErrorMessage(String errorMessage) {
        ShowErrorMessageCommand command = new ShowErrorMessageCommand(errorMessage);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (FlowErrorView view : views) {
            view.showErrorMessage(errorMessage);
        }

        viewCommands.afterApply(command);
    }

    //endregion
}
