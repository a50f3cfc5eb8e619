/*
 * Stands between the prototype presenter and its attached views. Every method builds a command,
 * has viewCommands record it under the command's strategy, calls the same method on each attached
 * view, and then reports the command as applied. All eight stage commands share the tag "stage",
 * so they compete for one place in the queue, while initView and closeScreen each follow their own
 * strategy.
 */
package com.server.auditor.ssh.client.debug;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for the connection-progress prototype: the stage shown is kept for a re-attached view, closing is delivered once.
 */
public class ConnectionProgressPrototypeViewState extends MvpViewState<ConnectionProgressPrototypeView> implements ConnectionProgressPrototypeView {
    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        // Recorded before the view check, so a command issued while no view is attached is still
        // kept for the next one.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            // With no view there is nothing to call, and the queue already holds the command.
            return;
        }
        for (ConnectionProgressPrototypeView view : views) {
            view.initView();
        }
        // Runs only after the views have executed the method, letting the strategy act on a
        // command that has been delivered.
        viewCommands.afterApply(command);
    }

    public class InitViewCommand extends ViewCommand<ConnectionProgressPrototypeView> {
        InitViewCommand() {
            // AddToEndSingleStrategy keeps a single initView in the queue, so a re-attached view
            // is set up once rather than once for every earlier call.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ConnectionProgressPrototypeView view) {
            // Replay applies the command to one view at a time, unlike the method above, which
            // loops over all attached views.
            view.initView();
        }
    }

    @Override
    public void showConnectingProgress() {
        ShowConnectingProgressCommand command = new ShowConnectingProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ConnectionProgressPrototypeView view : views) {
            view.showConnectingProgress();
        }
        viewCommands.afterApply(command);
    }

    public class ShowConnectingProgressCommand extends ViewCommand<ConnectionProgressPrototypeView> {
        ShowConnectingProgressCommand() {
            // AddToEndSingleTagStrategy drops any queued command with the same tag before adding
            // this one. For example, showConnectingProgress followed by showPasswordRequest leaves
            // only the password request queued, so a re-attached view gets that stage alone.
            super("stage", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ConnectionProgressPrototypeView view) {
            view.showConnectingProgress();
        }
    }

    @Override
    public void showHostKeyVerification() {
        ShowHostKeyVerificationCommand command = new ShowHostKeyVerificationCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ConnectionProgressPrototypeView view : views) {
            view.showHostKeyVerification();
        }
        viewCommands.afterApply(command);
    }

    public class ShowHostKeyVerificationCommand extends ViewCommand<ConnectionProgressPrototypeView> {
        ShowHostKeyVerificationCommand() {
            // Shares the "stage" tag, so verifying the host key replaces whichever stage was
            // queued before it.
            super("stage", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ConnectionProgressPrototypeView view) {
            view.showHostKeyVerification();
        }
    }

    @Override
    public void showPasswordRequest() {
        ShowPasswordRequestCommand command = new ShowPasswordRequestCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ConnectionProgressPrototypeView view : views) {
            view.showPasswordRequest();
        }
        viewCommands.afterApply(command);
    }

    public class ShowPasswordRequestCommand extends ViewCommand<ConnectionProgressPrototypeView> {
        ShowPasswordRequestCommand() {
            super("stage", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ConnectionProgressPrototypeView view) {
            view.showPasswordRequest();
        }
    }

    @Override
    public void showPassphraseRequest() {
        ShowPassphraseRequestCommand command = new ShowPassphraseRequestCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ConnectionProgressPrototypeView view : views) {
            view.showPassphraseRequest();
        }
        viewCommands.afterApply(command);
    }

    public class ShowPassphraseRequestCommand extends ViewCommand<ConnectionProgressPrototypeView> {
        ShowPassphraseRequestCommand() {
            // Same tag: a passphrase request replaces the stage before it rather than following
            // it.
            super("stage", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ConnectionProgressPrototypeView view) {
            view.showPassphraseRequest();
        }
    }

    @Override
    public void showConnectionError() {
        ShowConnectionErrorCommand command = new ShowConnectionErrorCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ConnectionProgressPrototypeView view : views) {
            view.showConnectionError();
        }
        viewCommands.afterApply(command);
    }

    public class ShowConnectionErrorCommand extends ViewCommand<ConnectionProgressPrototypeView> {
        ShowConnectionErrorCommand() {
            // An error is a stage like the others here; a later showReconnectProgress replaces it
            // in the queue.
            super("stage", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ConnectionProgressPrototypeView view) {
            view.showConnectionError();
        }
    }

    @Override
    public void showConnectionSuccess() {
        ShowConnectionSuccessCommand command = new ShowConnectionSuccessCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ConnectionProgressPrototypeView view : views) {
            view.showConnectionSuccess();
        }
        viewCommands.afterApply(command);
    }

    public class ShowConnectionSuccessCommand extends ViewCommand<ConnectionProgressPrototypeView> {
        ShowConnectionSuccessCommand() {
            // Success also stays in the queue only until the next stage command arrives.
            super("stage", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ConnectionProgressPrototypeView view) {
            view.showConnectionSuccess();
        }
    }

    @Override
    public void showHostChainProgress() {
        ShowHostChainProgressCommand command = new ShowHostChainProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ConnectionProgressPrototypeView view : views) {
            view.showHostChainProgress();
        }
        viewCommands.afterApply(command);
    }

    public class ShowHostChainProgressCommand extends ViewCommand<ConnectionProgressPrototypeView> {
        ShowHostChainProgressCommand() {
            // The host chain stage is one of the three shown with the progress indicator; its tag
            // keeps it from stacking with the other stages.
            super("stage", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ConnectionProgressPrototypeView view) {
            view.showHostChainProgress();
        }
    }

    @Override
    public void showReconnectProgress() {
        ShowReconnectProgressCommand command = new ShowReconnectProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ConnectionProgressPrototypeView view : views) {
            view.showReconnectProgress();
        }
        viewCommands.afterApply(command);
    }

    public class ShowReconnectProgressCommand extends ViewCommand<ConnectionProgressPrototypeView> {
        ShowReconnectProgressCommand() {
            // A reconnect issued after a success likewise leaves only the reconnect stage for
            // replay.
            super("stage", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ConnectionProgressPrototypeView view) {
            view.showReconnectProgress();
        }
    }

    @Override
    public void closeScreen() {
        CloseScreenCommand command = new CloseScreenCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ConnectionProgressPrototypeView view : views) {
            view.closeScreen();
        }
        viewCommands.afterApply(command);
    }

    public class CloseScreenCommand extends ViewCommand<ConnectionProgressPrototypeView> {
        CloseScreenCommand() {
            // OneExecutionStateStrategy delivers closing once and then drops it, so a view
            // attached afterwards is not closed again; if issued with no view attached, it waits
            // for the next one.
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ConnectionProgressPrototypeView view) {
            view.closeScreen();
        }
    }
}
