/*
 * Implements every view method the same way: it builds a command object that holds the arguments,
 * lets viewCommands record it under its strategy, then forwards the call to each attached view. A
 * view that attaches later receives the stored commands, so the strategy chosen for each command
 * decides what survives. AddToEndSingleStrategy keeps only the newest command of each class, and
 * OneExecutionStateStrategy keeps a command only until it has reached a view once. Every public
 * method must keep the order beforeApply, hasNotView, loop, afterApply.
 */
package com.server.auditor.ssh.client.contracts;

import com.server.auditor.ssh.client.widget.ProgressButton;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for back-up and sync from the desktop: states and results are kept for a re-attached view, leaving is delivered once.
 */
public class BackUpAndSyncDesktopPromoScreenViewState extends MvpViewState<BackUpAndSyncDesktopPromoScreenView> implements BackUpAndSyncDesktopPromoScreenView {
    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        // Recording comes before the view check, so a call made while no view is attached is still
        // kept and delivered when one attaches.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            // Returning here skips afterApply, so a one-execution command stays queued instead of
            // being dropped before any view has seen it.
            return;
        }
        for (BackUpAndSyncDesktopPromoScreenView view : views) {
            view.initView();
        }
        // afterApply lets the strategy act on a command that has reached a view; for the
        // AddToEndSingleStrategy commands here it leaves the command stored for later replays.
        viewCommands.afterApply(command);
    }

    /**
     * Replays initView on a re-attached view; a second initView replaces the first in the queue
     * rather than adding to it.
     */
    public class InitViewCommand extends ViewCommand<BackUpAndSyncDesktopPromoScreenView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BackUpAndSyncDesktopPromoScreenView view) {
            view.initView();
        }
    }

    @Override
    public void setProgressState(ProgressButton.ProgressButtonState state) {
        SetProgressStateCommand command = new SetProgressStateCommand(state);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (BackUpAndSyncDesktopPromoScreenView view : views) {
            view.setProgressState(state);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Kept separate from SetButtonStateCommand because strategies match on command class, so the
     * latest progress state and the latest button state both survive; calling setProgressState(A)
     * then setProgressState(B) leaves only B to replay.
     */
    public class SetProgressStateCommand extends ViewCommand<BackUpAndSyncDesktopPromoScreenView> {
        public final ProgressButton.ProgressButtonState state;

        SetProgressStateCommand(ProgressButton.ProgressButtonState state) {
            super("setProgressState", AddToEndSingleStrategy.class);
            this.state = state;
        }

        @Override
        public void apply(BackUpAndSyncDesktopPromoScreenView view) {
            view.setProgressState(state);
        }
    }

    @Override
    public void setButtonState(ProgressButton.ProgressButtonState state) {
        SetButtonStateCommand command = new SetButtonStateCommand(state);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (BackUpAndSyncDesktopPromoScreenView view : views) {
            view.setButtonState(state);
        }
        viewCommands.afterApply(command);
    }

    public class SetButtonStateCommand extends ViewCommand<BackUpAndSyncDesktopPromoScreenView> {
        public final ProgressButton.ProgressButtonState state;

        SetButtonStateCommand(ProgressButton.ProgressButtonState state) {
            super("setButtonState", AddToEndSingleStrategy.class);
            this.state = state;
        }

        @Override
        public void apply(BackUpAndSyncDesktopPromoScreenView view) {
            view.setButtonState(state);
        }
    }

    @Override
    public void showBackUpFlow() {
        ShowBackUpFlowCommand command = new ShowBackUpFlowCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (BackUpAndSyncDesktopPromoScreenView view : views) {
            view.showBackUpFlow();
        }
        viewCommands.afterApply(command);
    }

    /**
     * The back-up and restore flows are distinct command classes, so after showBackUpFlow then
     * showRestoreFlow both stay queued, and a re-attached view receives them in that call order
     * with restore last.
     */
    public class ShowBackUpFlowCommand extends ViewCommand<BackUpAndSyncDesktopPromoScreenView> {
        ShowBackUpFlowCommand() {
            super("showBackUpFlow", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BackUpAndSyncDesktopPromoScreenView view) {
            view.showBackUpFlow();
        }
    }

    @Override
    public void showRestoreFlow() {
        ShowRestoreFlowCommand command = new ShowRestoreFlowCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (BackUpAndSyncDesktopPromoScreenView view : views) {
            view.showRestoreFlow();
        }
        viewCommands.afterApply(command);
    }

    public class ShowRestoreFlowCommand extends ViewCommand<BackUpAndSyncDesktopPromoScreenView> {
        ShowRestoreFlowCommand() {
            super("showRestoreFlow", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BackUpAndSyncDesktopPromoScreenView view) {
            view.showRestoreFlow();
        }
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        ShowErrorMessageCommand command = new ShowErrorMessageCommand(errorMessage);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (BackUpAndSyncDesktopPromoScreenView view : views) {
            view.showErrorMessage(errorMessage);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Only the newest message is kept, so a view that re-attaches shows the last error again; the
     * string is held exactly as passed, including null.
     */
    public class ShowErrorMessageCommand extends ViewCommand<BackUpAndSyncDesktopPromoScreenView> {
        public final String errorMessage;

        ShowErrorMessageCommand(String errorMessage) {
            super("showErrorMessage", AddToEndSingleStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(BackUpAndSyncDesktopPromoScreenView view) {
            view.showErrorMessage(errorMessage);
        }
    }

    @Override
    public void hideActions() {
        HideActionsCommand command = new HideActionsCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (BackUpAndSyncDesktopPromoScreenView view : views) {
            view.hideActions();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Nothing in this class removes this command once it is queued, so it is reapplied on every
     * later attach.
     */
    public class HideActionsCommand extends ViewCommand<BackUpAndSyncDesktopPromoScreenView> {
        HideActionsCommand() {
            super("hideActions", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BackUpAndSyncDesktopPromoScreenView view) {
            view.hideActions();
        }
    }

    @Override
    public void dismiss() {
        DismissCommand command = new DismissCommand();
        // If no view is attached, the dismiss command waits in the queue and runs on the next
        // attach; once it reaches a view, afterApply removes it so it never repeats.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (BackUpAndSyncDesktopPromoScreenView view : views) {
            view.dismiss();
        }
        viewCommands.afterApply(command);
    }

    /**
     * OneExecutionStateStrategy makes dismissal a one-time event rather than state to restore.
     */
    public class DismissCommand extends ViewCommand<BackUpAndSyncDesktopPromoScreenView> {
        DismissCommand() {
            super("dismiss", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(BackUpAndSyncDesktopPromoScreenView view) {
            view.dismiss();
        }
    }

    @Override
    public void finishScreen() {
        FinishScreenCommand command = new FinishScreenCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (BackUpAndSyncDesktopPromoScreenView view : views) {
            view.finishScreen();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Delivered once, the same as DismissCommand, so finishing is never replayed to a re-attached
     * view after it has run.
     */
    public class FinishScreenCommand extends ViewCommand<BackUpAndSyncDesktopPromoScreenView> {
        FinishScreenCommand() {
            super("finishScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(BackUpAndSyncDesktopPromoScreenView view) {
            view.finishScreen();
        }
    }
}
