/*
 * Queues and forwards the progress screen's three commands, all under AddToEndSingleStrategy, so
 * each kind keeps only its newest call and every kept call is replayed to a view that attaches
 * later.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Moxy view state for the back-up's progress screen.
 */
public class BackUpAndSyncProgressScreenViewState extends MvpViewState<BackUpAndSyncProgressScreenView> implements BackUpAndSyncProgressScreenView {
    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        // Recorded before the view check so that a call made while no view is attached still
        // reaches the next attached view.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (BackUpAndSyncProgressScreenView view : views) {
            view.initView();
        }
        viewCommands.afterApply(command);
    }

    public class InitViewCommand extends ViewCommand<BackUpAndSyncProgressScreenView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BackUpAndSyncProgressScreenView view) {
            view.initView();
        }
    }

    @Override
    public void showLoader() {
        ShowLoaderCommand command = new ShowLoaderCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (BackUpAndSyncProgressScreenView view : views) {
            view.showLoader();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Loader and progress are separate classes, so both stay queued: after showLoader then
     * showProgress, a re-attached view gets the loader first and the progress last, matching the
     * live order.
     */
    public class ShowLoaderCommand extends ViewCommand<BackUpAndSyncProgressScreenView> {
        ShowLoaderCommand() {
            super("showLoader", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BackUpAndSyncProgressScreenView view) {
            view.showLoader();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (BackUpAndSyncProgressScreenView view : views) {
            view.showProgress();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Calling showLoader again after showProgress moves the loader to the end of the queue, so the
     * replay then ends on the loader.
     */
    public class ShowProgressCommand extends ViewCommand<BackUpAndSyncProgressScreenView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BackUpAndSyncProgressScreenView view) {
            view.showProgress();
        }
    }
}
