/*
 * Implements ConfirmationView by recording calls as commands. Each method queues its command,
 * returns if no view is attached, calls every attached view, then reports the command applied.
 * initView, showProgress and showMessage each hold one replayable entry, while confirm, close and
 * cancel are removed from the queue once run. showProgress has no counterpart here that hides it,
 * so a replayed queue can show progress and a message together, in whichever order they were last
 * called.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for the app-update notice: the notice's state is kept for a re-attached view, closing is delivered once.
 */
public class UpdateInfoViewState extends MvpViewState<ConfirmationView> implements ConfirmationView {
    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ConfirmationView view : views) {
            view.initView();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Repeated calls replace each other, so only one initView reaches a view on attach, ahead of
     * entries queued after it.
     */
    public class InitViewCommand extends ViewCommand<ConfirmationView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ConfirmationView view) {
            view.initView();
        }
    }

    @Override
    public void confirm() {
        ConfirmCommand command = new ConfirmCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ConfirmationView view : views) {
            view.confirm();
        }
        viewCommands.afterApply(command);
    }

    /**
     * confirm is delivered once; if no view is attached, it waits, goes to the next view to
     * attach, and is then dropped.
     */
    public class ConfirmCommand extends ViewCommand<ConfirmationView> {
        ConfirmCommand() {
            super("confirm", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ConfirmationView view) {
            view.confirm();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ConfirmationView view : views) {
            view.showProgress();
        }
        viewCommands.afterApply(command);
    }

    /**
     * It is kept for replay. For example, showProgress then showMessage("m") leaves [showProgress,
     * showMessage m], and calling showProgress again moves it after the message.
     */
    public class ShowProgressCommand extends ViewCommand<ConfirmationView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ConfirmationView view) {
            view.showProgress();
        }
    }

    @Override
    public void showMessage(String message) {
        ShowMessageCommand command = new ShowMessageCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ConfirmationView view : views) {
            view.showMessage(message);
        }
        viewCommands.afterApply(command);
    }

    public class ShowMessageCommand extends ViewCommand<ConfirmationView> {
        /**
         * message is stored unchanged; a later showMessage replaces it, so only the last text is
         * replayed.
         */
        public final String message;

        ShowMessageCommand(String message) {
            super("showMessage", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ConfirmationView view) {
            view.showMessage(message);
        }
    }

    @Override
    public void close() {
        CloseCommand command = new CloseCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ConfirmationView view : views) {
            view.close();
        }
        viewCommands.afterApply(command);
    }

    /**
     * close and cancel are separate one-shot commands; if both are called while detached, both
     * wait in the queue and run in call order when a view attaches.
     */
    public class CloseCommand extends ViewCommand<ConfirmationView> {
        CloseCommand() {
            super("close", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ConfirmationView view) {
            view.close();
        }
    }

    @Override
    public void cancel() {
        // The command is queued before the view check, so a cancel issued while detached still
        // reaches the next view.
        CancelCommand command = new CancelCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ConfirmationView view : views) {
            view.cancel();
        }
        viewCommands.afterApply(command);
    }

    public class CancelCommand extends ViewCommand<ConfirmationView> {
        CancelCommand() {
            super("cancel", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ConfirmationView view) {
            view.cancel();
        }
    }
}
