/*
 * Each ConfirmLogoutView method creates its command, hands it to the queue, and returns if no view
 * is attached; otherwise it calls each view and reports the command applied. initView, hideDialog,
 * showProgress and hideProgress each keep one entry under their own tag, so an attaching view gets
 * the latest of each in the order they were last called. onLogoutFinished and onLogoutCached are
 * one-shot: they wait while no view is attached and leave the queue after they run.
 */
package com.server.auditor.ssh.client.contracts.account;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Records each ConfirmLogoutView call as a command before touching any view, so a view that attaches later
 * gets what the strategies kept.
 */
public class ConfirmLogoutViewState extends MvpViewState<ConfirmLogoutView> implements ConfirmLogoutView {

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        // The command is queued first so the strategy can drop an older initView before
        // hasNotView() decides whether any view is called.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ConfirmLogoutView _view : views) {
            _view.initView();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideDialog() {
        HideDialogCommand command = new HideDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ConfirmLogoutView _view : views) {
            _view.hideDialog();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ConfirmLogoutView _view : views) {
            _view.showProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ConfirmLogoutView _view : views) {
            _view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onLogoutFinished() {
        OnLogoutFinishedCommand command = new OnLogoutFinishedCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ConfirmLogoutView _view : views) {
            _view.onLogoutFinished();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onLogoutCached() {
        OnLogoutCachedCommand command = new OnLogoutCachedCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ConfirmLogoutView _view : views) {
            _view.onLogoutCached();
        }

        viewCommands.afterApply(command);
    }

    public class InitViewCommand extends ViewCommand<ConfirmLogoutView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ConfirmLogoutView mvpView) {
            mvpView.initView();
        }
    }

    /**
     * hideDialog is kept for replay, so a view that attaches after it was called also receives
     * hideDialog, placed after entries that were last called earlier.
     */
    public class HideDialogCommand extends ViewCommand<ConfirmLogoutView> {

        HideDialogCommand() {
            super("hideDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ConfirmLogoutView mvpView) {
            mvpView.hideDialog();
        }
    }

    /**
     * Show and hide use different tags, so both stay queued and their order decides the result.
     * Example: showProgress, hideProgress leaves [show, hide] and a new view ends hidden;
     * showProgress again gives [hide, show] and the view ends showing.
     */
    public class ShowProgressCommand extends ViewCommand<ConfirmLogoutView> {

        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ConfirmLogoutView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<ConfirmLogoutView> {

        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ConfirmLogoutView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * This is one-shot: if the logout finishes while no view is attached, the first view that
     * attaches gets it, and it is then dropped so it does not reach a second view.
     */
    public class OnLogoutFinishedCommand extends ViewCommand<ConfirmLogoutView> {

        OnLogoutFinishedCommand() {
            super("onLogoutFinished", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ConfirmLogoutView mvpView) {
            mvpView.onLogoutFinished();
        }
    }

    /**
     * It is separate from OnLogoutFinishedCommand; if both were queued while detached, both are
     * applied in call order.
     */
    public class OnLogoutCachedCommand extends ViewCommand<ConfirmLogoutView> {

        OnLogoutCachedCommand() {
            super("onLogoutCached", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ConfirmLogoutView mvpView) {
            mvpView.onLogoutCached();
        }
    }
}
