/*
 * Relays each login form command from the presenter to every attached view and records it in
 * Moxy's command queue, so that a view attaching later gets the recorded state replayed. Every
 * method follows one pattern: build the command, pass it to beforeApply, stop if no view is
 * attached, call the views directly, then call afterApply. The strategy named in each command
 * decides what the queue keeps for a later view.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for LoginFormView: the shown state is kept for a re-attached view, closing is delivered once.
 */
public class LoginFormViewState extends MvpViewState<LoginFormView> implements LoginFormView {
    @Override
    public void showEmailError(String messageErrorId) {
        ShowEmailErrorCommand command = new ShowEmailErrorCommand(messageErrorId);
        // beforeApply runs before the view check, so the command is queued even with no view
        // attached and is applied when one attaches.
        viewCommands.beforeApply(command);
        // Returning here skips afterApply, so the command stays queued until a view attaches.
        if (hasNotView()) {
            return;
        }
        // More than one view can be attached, and each one gets the call.
        for (LoginFormView view : views) {
            view.showEmailError(messageErrorId);
        }
        viewCommands.afterApply(command);
    }

    public class ShowEmailErrorCommand extends ViewCommand<LoginFormView> {
        public final String messageErrorId;

        ShowEmailErrorCommand(String messageErrorId) {
            // Email errors run once, so a re-attached view does not show them again, while
            // password errors below are kept and replayed.
            super("showEmailError", OneExecutionStateStrategy.class);
            this.messageErrorId = messageErrorId;
        }

        @Override
        public void apply(LoginFormView view) {
            view.showEmailError(messageErrorId);
        }
    }

    @Override
    public void showLoading() {
        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (LoginFormView view : views) {
            view.showLoading();
        }
        viewCommands.afterApply(command);
    }

    public class ShowLoadingCommand extends ViewCommand<LoginFormView> {
        ShowLoadingCommand() {
            // showLoading and hideLoading are separate commands, each kept once. For example,
            // after show, then hide, then show again, the queue holds [hide, show], and a new view
            // replays them in that order and ends with loading shown.
            super("showLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(LoginFormView view) {
            view.showLoading();
        }
    }

    @Override
    public void showPasswordError(String messageErrorId) {
        ShowPasswordErrorCommand command = new ShowPasswordErrorCommand(messageErrorId);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (LoginFormView view : views) {
            view.showPasswordError(messageErrorId);
        }
        viewCommands.afterApply(command);
    }

    public class ShowPasswordErrorCommand extends ViewCommand<LoginFormView> {
        public final String messageErrorId;

        ShowPasswordErrorCommand(String messageErrorId) {
            // The latest password error replaces an earlier one in the queue, so a recreated view
            // shows only the newest message.
            super("showPasswordError", AddToEndSingleStrategy.class);
            this.messageErrorId = messageErrorId;
        }

        @Override
        public void apply(LoginFormView view) {
            view.showPasswordError(messageErrorId);
        }
    }

    @Override
    public void hideLoading() {
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (LoginFormView view : views) {
            view.hideLoading();
        }
        viewCommands.afterApply(command);
    }

    public class HideLoadingCommand extends ViewCommand<LoginFormView> {
        HideLoadingCommand() {
            super("hideLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(LoginFormView view) {
            view.hideLoading();
        }
    }

    @Override
    public void closeForm() {
        CloseFormCommand command = new CloseFormCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (LoginFormView view : views) {
            view.closeForm();
        }
        viewCommands.afterApply(command);
    }

    public class CloseFormCommand extends ViewCommand<LoginFormView> {
        CloseFormCommand() {
            // Closing runs once and then leaves the queue, so a view created again later is not
            // closed on attach.
            super("closeForm", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginFormView view) {
            view.closeForm();
        }
    }
}
