/*
 * Each method builds a ViewCommand, passes it to viewCommands so its strategy can update the
 * queue, forwards the call to every attached view, then calls afterApply. Returning early when no
 * view is attached leaves the command queued for the next attach. Every command except
 * ShowEventCommand uses AddToEndSingleStrategy, which drops an older command of the same class and
 * appends the new one. The queue therefore holds at most one of each, and a reattached view
 * replays them in the order of their latest calls.
 */
package com.server.auditor.ssh.client.contracts.views;

import com.server.auditor.ssh.client.presenters.QuickImportDesktopPromoScreenPresenter;
import com.server.auditor.ssh.client.widget.ProgressButton;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for the quick-import promotion: the buttons' states and the content are kept for a re-attached view, events are delivered once.
 */
public class QuickImportPromoViewState extends MvpViewState<QuickImportPromoView> implements QuickImportPromoView {
    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        viewCommands.beforeApply(command);
        // With no view attached afterApply is skipped; for the AddToEndSingleStrategy commands
        // this changes nothing, since they stay queued after delivery as well.
        if (hasNotView()) {
            return;
        }
        for (QuickImportPromoView view : views) {
            view.initView();
        }
        viewCommands.afterApply(command);
    }

    public class InitViewCommand extends ViewCommand<QuickImportPromoView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(QuickImportPromoView view) {
            view.initView();
        }
    }

    @Override
    public void setImportButtonState(ProgressButton.ProgressButtonState state) {
        SetImportButtonStateCommand command = new SetImportButtonStateCommand(state);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (QuickImportPromoView view : views) {
            view.setImportButtonState(state);
        }
        viewCommands.afterApply(command);
    }

    public class SetImportButtonStateCommand extends ViewCommand<QuickImportPromoView> {
        public final ProgressButton.ProgressButtonState state;

        SetImportButtonStateCommand(ProgressButton.ProgressButtonState state) {
            // Only the latest import state survives: calling with a progress state and then a
            // finished state leaves just the finished one to replay.
            super("setImportButtonState", AddToEndSingleStrategy.class);
            this.state = state;
        }

        @Override
        public void apply(QuickImportPromoView view) {
            view.setImportButtonState(state);
        }
    }

    @Override
    public void setRetryButtonState(ProgressButton.ProgressButtonState state) {
        SetRetryButtonStateCommand command = new SetRetryButtonStateCommand(state);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (QuickImportPromoView view : views) {
            view.setRetryButtonState(state);
        }
        viewCommands.afterApply(command);
    }

    public class SetRetryButtonStateCommand extends ViewCommand<QuickImportPromoView> {
        public final ProgressButton.ProgressButtonState state;

        SetRetryButtonStateCommand(ProgressButton.ProgressButtonState state) {
            // Kept apart from the import button's command because the classes differ, so setting
            // one button's state never discards the other's.
            super("setRetryButtonState", AddToEndSingleStrategy.class);
            this.state = state;
        }

        @Override
        public void apply(QuickImportPromoView view) {
            view.setRetryButtonState(state);
        }
    }

    @Override
    public void showPromoContent() {
        ShowPromoContentCommand command = new ShowPromoContentCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (QuickImportPromoView view : views) {
            view.showPromoContent();
        }
        viewCommands.afterApply(command);
    }

    public class ShowPromoContentCommand extends ViewCommand<QuickImportPromoView> {
        ShowPromoContentCommand() {
            // ShowPromoContentCommand and ShowErrorStateCommand are separate classes, so both can
            // stay queued: after showPromoContent then showErrorState, a reattached view runs
            // content first and error last; calling showPromoContent again moves it back to the
            // end.
            super("showPromoContent", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(QuickImportPromoView view) {
            view.showPromoContent();
        }
    }

    @Override
    public void showErrorState() {
        ShowErrorStateCommand command = new ShowErrorStateCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (QuickImportPromoView view : views) {
            view.showErrorState();
        }
        viewCommands.afterApply(command);
    }

    public class ShowErrorStateCommand extends ViewCommand<QuickImportPromoView> {
        ShowErrorStateCommand() {
            super("showErrorState", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(QuickImportPromoView view) {
            view.showErrorState();
        }
    }

    @Override
    public void showEvent(QuickImportDesktopPromoScreenPresenter.ViewEvent event) {
        ShowEventCommand command = new ShowEventCommand(event);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (QuickImportPromoView view : views) {
            view.showEvent(event);
        }
        viewCommands.afterApply(command);
    }

    public class ShowEventCommand extends ViewCommand<QuickImportPromoView> {
        public final QuickImportDesktopPromoScreenPresenter.ViewEvent event;

        ShowEventCommand(QuickImportDesktopPromoScreenPresenter.ViewEvent event) {
            // OneExecutionStateStrategy lets an event reach the screen once: it is removed in
            // afterApply, or, if no view was attached, queued and removed after the next attach
            // applies it. Events queued that way are delivered one by one in call order.
            super("showEvent", OneExecutionStateStrategy.class);
            this.event = event;
        }

        @Override
        public void apply(QuickImportPromoView view) {
            view.showEvent(event);
        }
    }
}
