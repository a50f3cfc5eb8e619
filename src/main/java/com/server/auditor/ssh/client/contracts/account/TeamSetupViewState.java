/*
 * Implements TeamSetupView as a Moxy view state that records each presenter call as a command and
 * forwards it to every attached view. Each method builds a command and hands it to
 * viewCommands.beforeApply, so the command's strategy queues it. The method then returns early
 * when no view is attached; otherwise it calls the views directly and then afterApply. Queued
 * commands are replayed to a view that attaches later, so a call made while the screen is detached
 * still reaches it.
 */
package com.server.auditor.ssh.client.contracts.account;

import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class TeamSetupViewState extends MvpViewState<TeamSetupView> implements TeamSetupView {

    //region commands
    public class InitViewCommand extends ViewCommand<TeamSetupView> {

        InitViewCommand() {
            // AddToEndSingleStrategy replaces any earlier queued initView command, so a view
            // attaching later is initialised once, not once per call.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TeamSetupView view) {
            view.initView();
        }
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        // Queueing happens before the view check, so the call is recorded even with no view
        // attached; the early return then skips afterApply and leaves the command for replay.
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (TeamSetupView view : views) {
            // The loop calls the view method directly rather than command.apply; both make the
            // same call.
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    public class ShowDeleteConfirmationCommand extends ViewCommand<TeamSetupView> {

        ShowDeleteConfirmationCommand() {
            // OneExecutionStateStrategy drops the command once it is delivered, so a view
            // recreated later does not reopen the confirmation dialog.
            super("showDeleteConfirmationDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TeamSetupView view) {
            view.showDeleteConfirmationDialog();
        }
    }

    @Override
    public void showDeleteConfirmationDialog() {
        ShowDeleteConfirmationCommand command = new ShowDeleteConfirmationCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (TeamSetupView view : views) {
            view.showDeleteConfirmationDialog();
        }

        viewCommands.afterApply(command);
    }

    public class ShowProgressCommand extends ViewCommand<TeamSetupView> {

        ShowProgressCommand() {
            super("showProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TeamSetupView view) {
            view.showProgressDialog();
        }

    }

    @Override
    public void showProgressDialog() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (TeamSetupView view : views) {
            view.showProgressDialog();
        }

        viewCommands.afterApply(command);
    }

    public class FinishFlowCommand extends ViewCommand<TeamSetupView> {

        FinishFlowCommand() {
            super("finishFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TeamSetupView view) {
            view.finishFlow();
        }
    }

    @Override
    public void finishFlow() {
        FinishFlowCommand command = new FinishFlowCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (TeamSetupView view : views) {
            view.finishFlow();
        }

        viewCommands.afterApply(command);
    }

    public class HideProgressCommand extends ViewCommand<TeamSetupView> {

        HideProgressCommand() {
            super("hideProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TeamSetupView view) {
            view.hideProgressDialog();
        }
    }

    @Override
    public void hideProgressDialog() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (TeamSetupView view : views) {
            view.hideProgressDialog();
        }

        viewCommands.afterApply(command);
    }

    public class FinishTeamSetupCommand extends ViewCommand<TeamSetupView> {

        /**
         * Holds the response so that a replay to a view attached later passes the same object the
         * presenter supplied.
         */
        public final AuthResponseModel model;

        FinishTeamSetupCommand(AuthResponseModel authResponse) {
            super("finishTeamSetup", OneExecutionStateStrategy.class);
            model = authResponse;
        }

        @Override
        public void apply(TeamSetupView view) {
            view.finishTeamSetup(model);
        }
    }

    @Override
    public void finishTeamSetup(AuthResponseModel authResponse) {
        FinishTeamSetupCommand command = new FinishTeamSetupCommand(authResponse);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (TeamSetupView view : views) {
            view.finishTeamSetup(authResponse);
        }

        // For one-execution commands, afterApply removes the command now that the attached views
        // have run it.
        viewCommands.afterApply(command);
    }

    //endregion
}
