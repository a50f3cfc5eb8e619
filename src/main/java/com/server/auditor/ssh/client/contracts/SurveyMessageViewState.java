/*
 * Each method queues its command before checking for views and calls afterApply only when views
 * were called, so a call made while detached waits in the queue for the next view. Info and error
 * messages have separate tags, so one of each can be pending at once, and both are replayed in
 * queue order.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for SurveyMessageView: the messages are kept for a re-attached view, the rest is delivered once.
 */
public class SurveyMessageViewState extends MvpViewState<SurveyMessageView> implements SurveyMessageView {
    @Override
    public void showInfoMessage(String message) {
        ShowInfoMessageCommand command = new ShowInfoMessageCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SurveyMessageView view : views) {
            view.showInfoMessage(message);
        }
        viewCommands.afterApply(command);
    }

    public class ShowInfoMessageCommand extends ViewCommand<SurveyMessageView> {
        /**
         * message is stored exactly as passed, null included. A second showInfoMessage replaces
         * the first, so only the latest text is replayed.
         */
        public final String message;

        ShowInfoMessageCommand(String message) {
            super("showInfoMessage", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(SurveyMessageView view) {
            view.showInfoMessage(message);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        ShowErrorMessageCommand command = new ShowErrorMessageCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SurveyMessageView view : views) {
            view.showErrorMessage(message);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Example: showErrorMessage("A"), then showInfoMessage("B"), then showErrorMessage("C") leaves
     * the queue as info B followed by error C, because the newer error entry replaces A and moves
     * to the end.
     */
    public class ShowErrorMessageCommand extends ViewCommand<SurveyMessageView> {
        public final String message;

        ShowErrorMessageCommand(String message) {
            super("showErrorMessage", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(SurveyMessageView view) {
            view.showErrorMessage(message);
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SurveyMessageView view : views) {
            view.hideProgress();
        }
        viewCommands.afterApply(command);
    }

    /**
     * hideProgress is one-shot and this class has no matching show command, so a re-attached view
     * is not told to hide progress again after the first run.
     */
    public class HideProgressCommand extends ViewCommand<SurveyMessageView> {
        HideProgressCommand() {
            super("hideProgress", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SurveyMessageView view) {
            view.hideProgress();
        }
    }

    @Override
    public void closeScreen() {
        CloseScreenCommand command = new CloseScreenCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SurveyMessageView view : views) {
            view.closeScreen();
        }
        viewCommands.afterApply(command);
    }

    /**
     * A closeScreen issued while detached stays queued, is applied to the first view that
     * attaches, and is then dropped.
     */
    public class CloseScreenCommand extends ViewCommand<SurveyMessageView> {
        CloseScreenCommand() {
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SurveyMessageView view) {
            view.closeScreen();
        }
    }

    @Override
    public void hideKeyboard() {
        HideKeyboardCommand command = new HideKeyboardCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SurveyMessageView view : views) {
            view.hideKeyboard();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Like the other one-shot commands, calling hideKeyboard twice while detached queues two
     * entries, since OneExecutionStateStrategy does not replace by tag.
     */
    public class HideKeyboardCommand extends ViewCommand<SurveyMessageView> {
        HideKeyboardCommand() {
            super("hideKeyboard", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SurveyMessageView view) {
            view.hideKeyboard();
        }
    }
}
