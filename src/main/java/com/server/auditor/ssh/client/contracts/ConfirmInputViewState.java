/*
 * Moxy view state for ConfirmInputView. Each presenter call becomes a command and goes through
 * viewCommands.beforeApply. It is then forwarded to every attached view only if one exists, after
 * which afterApply lets the strategy clean up. Only initView uses add-to-end-single and so is
 * replayed to each newly attached view. Every other command here, including the field error and
 * the button state, is one-shot and leaves the queue once a view has run it. finishWithSuccess
 * follows the same pattern even though it is declared after the command classes.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ConfirmInputViewState extends MvpViewState<ConfirmInputView> implements ConfirmInputView {

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        // The command is queued before checking for a view, so a call made while detached is
        // replayed when a view attaches.
        viewCommands.beforeApply(initViewCommand);

        // hasNotView is true when no view is attached; the early return skips afterApply, which is
        // what keeps the command queued.
        if (hasNotView()) return;

        for (ConfirmInputView _view : views) {
            _view.initView();
        }

        viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void showProgressDialog() {
        ShowProgressDialogCommand showProgressDialogCommand = new ShowProgressDialogCommand();
        viewCommands.beforeApply(showProgressDialogCommand);

        if (hasNotView()) return;

        for (ConfirmInputView _view : views) {
            _view.showProgressDialog();
        }

        viewCommands.afterApply(showProgressDialogCommand);
    }

    @Override
    public void hideProgressDialog() {
        // Show and hide are separate one-shot commands. If both are issued while detached, both
        // stay queued and replay in order, so the dialog ends hidden.
        HideProgressDialogCommand hideProgressDialogCommand = new HideProgressDialogCommand();
        viewCommands.beforeApply(hideProgressDialogCommand);

        if (hasNotView()) return;

        for (ConfirmInputView _view : views) {
            _view.hideProgressDialog();
        }

        viewCommands.afterApply(hideProgressDialogCommand);
    }

    @Override
    public void navigateUp() {
        NavigateUpCommand navigateUpCommand = new NavigateUpCommand();
        viewCommands.beforeApply(navigateUpCommand);

        if (hasNotView()) return;

        for (ConfirmInputView _view : views) {
            _view.navigateUp();
        }

        viewCommands.afterApply(navigateUpCommand);
    }

    @Override
    public void showKeyboard() {
        ShowKeyboardCommand showKeyboardCommand = new ShowKeyboardCommand();
        viewCommands.beforeApply(showKeyboardCommand);

        if (hasNotView()) return;

        for (ConfirmInputView _view : views) {
            _view.showKeyboard();
        }

        viewCommands.afterApply(showKeyboardCommand);
    }

    @Override
    public void updateInputFieldError(String errorMessage) {
        // The message is captured in the command so that a detached call can still be delivered
        // later with the same text.
        UpdateInputFieldErrorCommand updateInputFieldErrorCommand = new UpdateInputFieldErrorCommand(errorMessage);
        viewCommands.beforeApply(updateInputFieldErrorCommand);

        if (hasNotView()) return;

        for (ConfirmInputView _view : views) {
            _view.updateInputFieldError(errorMessage);
        }

        viewCommands.afterApply(updateInputFieldErrorCommand);
    }

    @Override
    public void updateConfirmButtonState(boolean enabled) {
        // The flag is captured in the command, so a later replay passes the same enabled value
        // given here.
        UpdateConfirmButtonStateCommand updateConfirmButtonStateCommand = new UpdateConfirmButtonStateCommand(enabled);
        viewCommands.beforeApply(updateConfirmButtonStateCommand);

        if (hasNotView()) return;

        for (ConfirmInputView _view : views) {
            _view.updateConfirmButtonState(enabled);
        }

        viewCommands.afterApply(updateConfirmButtonStateCommand);
    }

    /**
     * Add-to-end-single: repeated initView calls keep one queued command, and each view that
     * attaches is set up from it.
     */
    public class InitViewCommand extends ViewCommand<ConfirmInputView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ConfirmInputView mvpView) {
            mvpView.initView();
        }
    }

    public class ShowProgressDialogCommand extends ViewCommand<ConfirmInputView> {

        ShowProgressDialogCommand() {
            super("showProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ConfirmInputView mvpView) {
            mvpView.showProgressDialog();
        }
    }

    public class HideProgressDialogCommand extends ViewCommand<ConfirmInputView> {

        HideProgressDialogCommand() {
            super("hideProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ConfirmInputView mvpView) {
            mvpView.hideProgressDialog();
        }
    }

    /**
     * One-shot, so back navigation happens once per call and is not repeated when a view
     * reattaches.
     */
    public class NavigateUpCommand extends ViewCommand<ConfirmInputView> {

        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ConfirmInputView mvpView) {
            mvpView.navigateUp();
        }
    }

    /**
     * One-shot, so the keyboard is requested once and not again on every reattach.
     */
    public class ShowKeyboardCommand extends ViewCommand<ConfirmInputView> {

        ShowKeyboardCommand() {
            super("showKeyboard", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ConfirmInputView mvpView) {
            mvpView.showKeyboard();
        }
    }

    /**
     * One-shot: once a view applies the error it leaves the queue, so a view re-created later
     * starts without this error unless the presenter sends it again.
     */
    public class UpdateInputFieldErrorCommand extends ViewCommand<ConfirmInputView> {

        public final String errorMessage;

        UpdateInputFieldErrorCommand(String errorMessage) {
            super("updateInputFieldError", OneExecutionStateStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(ConfirmInputView mvpView) {
            mvpView.updateInputFieldError(errorMessage);
        }
    }

    /**
     * Same one-shot rule: a re-created view does not get the last enabled value back unless the
     * presenter sends it again.
     */
    public class UpdateConfirmButtonStateCommand extends ViewCommand<ConfirmInputView> {

        public final boolean enabled;

        UpdateConfirmButtonStateCommand(boolean enabled) {
            super("updateConfirmButtonState", OneExecutionStateStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ConfirmInputView mvpView) {
            mvpView.updateConfirmButtonState(enabled);
        }
    }

    /**
     * Example: the presenter finishes while the screen is detached; FinishWithSuccessCommand waits
     * in the queue and runs once when a view attaches.
     */
    @Override
    public void finishWithSuccess() {
        FinishWithSuccessCommand finishWithSuccessCommand = new FinishWithSuccessCommand();
        viewCommands.beforeApply(finishWithSuccessCommand);

        if (hasNotView()) return;

        for (ConfirmInputView _view : views) {
            _view.finishWithSuccess();
        }

        viewCommands.afterApply(finishWithSuccessCommand);
    }

    public class FinishWithSuccessCommand extends ViewCommand<ConfirmInputView> {

        FinishWithSuccessCommand() {
            super("finishWithSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ConfirmInputView mvpView) {
            mvpView.finishWithSuccess();
        }
    }
}
