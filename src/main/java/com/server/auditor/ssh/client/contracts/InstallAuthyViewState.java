/*
 * Records each InstallAuthyView call as a command and forwards it to the attached views; set-up,
 * the token and the hidden progress are replayed to a view that attaches later, while the move to
 * pairing runs once.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Moxy view state for InstallAuthyView: records each command, delivers it to the attached views and
 * replays the kept ones to a view that attaches later.
 */
public class InstallAuthyViewState extends MvpViewState<InstallAuthyView> implements InstallAuthyView {

    //region commands
    public class InitViewCommand extends ViewCommand<InstallAuthyView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InstallAuthyView view) {
            view.initView();
        }
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        // Stored before the view check so that calls made while no view is attached are not lost.
        viewCommands.beforeApply(command);

        // Returning skips afterApply, which keeps a one-time command queued for the next attach.
        if (hasNotView())
            return;

        for (InstallAuthyView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Only the newest token is kept, and it is shown again to every re-attached view; the string
     * is stored exactly as passed.
     */
    public class ShowTokenCommand extends ViewCommand<InstallAuthyView> {
        public final String token;

        ShowTokenCommand(String token) {
            super("showToken", AddToEndSingleStrategy.class);
            this.token = token;
        }

        @Override
        public void apply(InstallAuthyView view) {
            view.showToken(token);
        }
    }

    @Override
    public void showToken(String token) {
        ShowTokenCommand command = new ShowTokenCommand(token);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (InstallAuthyView view : views) {
            view.showToken(token);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Nothing here shows progress again, so once hideProgress is queued it is reapplied on every
     * later attach.
     */
    public class HideProgressCommand extends ViewCommand<InstallAuthyView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InstallAuthyView view) {
            view.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (InstallAuthyView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Pairing navigation is one-time: a call made while no view is attached waits for the next
     * attach, and after delivery it is dropped so a recreated view does not open pairing twice.
     */
    public class ShowPairingScreenCommand extends ViewCommand<InstallAuthyView> {
        ShowPairingScreenCommand() {
            super("showPairingScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(InstallAuthyView view) {
            view.showPairingScreen();
        }
    }

    @Override
    public void showPairingScreen() {
        ShowPairingScreenCommand command = new ShowPairingScreenCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (InstallAuthyView view : views) {
            view.showPairingScreen();
        }

        // For this one-execution command, afterApply removes it from the queue.
        viewCommands.afterApply(command);
    }

    //endregion
}
