/*
 * Turns each view call into a Moxy ViewCommand, so calls made without an attached screen are
 * queued and replayed. Each method updates the queue in beforeApply, returns early when no view is
 * attached, and otherwise calls every view and then runs afterApply. The title and the Continue
 * state stay queued for recreated views. The error and loading calls are removed after one run.
 */
package com.server.auditor.ssh.client.contracts.portforwardingwizard;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for PortForwardingLabelView: the set-up and the latest values are kept for a
 * recreated view; navigation and one-off messages run once.
 */
public class PortForwardingLabelViewState extends MvpViewState<PortForwardingLabelView> implements PortForwardingLabelView {

    /**
     * Both resource ids travel in one command, so a recreated view always gets the latest title
     * and default label together.
     */
    public class ShowTitleCommand extends ViewCommand<PortForwardingLabelView> {
        public final int titleRes;
        public final int defaultLabelRes;

        ShowTitleCommand(int titleRes, int defaultLabelRes) {
            super("showTitle", AddToEndSingleStrategy.class);
            this.titleRes = titleRes;
            this.defaultLabelRes = defaultLabelRes;
        }

        @Override
        public void apply(PortForwardingLabelView view) {
            view.showTitle(titleRes, defaultLabelRes);
        }
    }

    @Override
    public void showTitle(int titleRes, int defaultLabelRes) {
        ShowTitleCommand command = new ShowTitleCommand(titleRes, defaultLabelRes);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingLabelView view : views) {
            view.showTitle(titleRes, defaultLabelRes);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Example: setContinueEnabled(false) followed by setContinueEnabled(true) keeps only the true
     * command, so a recreated view starts with Continue enabled.
     */
    public class SetContinueEnabledCommand extends ViewCommand<PortForwardingLabelView> {
        public final boolean isEnabled;

        SetContinueEnabledCommand(boolean isEnabled) {
            super("setContinueEnabled", AddToEndSingleStrategy.class);
            this.isEnabled = isEnabled;
        }

        @Override
        public void apply(PortForwardingLabelView view) {
            view.setContinueEnabled(isEnabled);
        }
    }

    @Override
    public void setContinueEnabled(boolean isEnabled) {
        SetContinueEnabledCommand command = new SetContinueEnabledCommand(isEnabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingLabelView view : views) {
            view.setContinueEnabled(isEnabled);
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-shot: the label error is removed once a view has shown it, so it does not reappear on a
     * recreated view.
     */
    public class ShowLabelErrorCommand extends ViewCommand<PortForwardingLabelView> {
        ShowLabelErrorCommand() {
            super("showLabelError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingLabelView view) {
            view.showLabelError();
        }
    }

    @Override
    public void showLabelError() {
        ShowLabelErrorCommand command = new ShowLabelErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingLabelView view : views) {
            view.showLabelError();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Loading is one-shot here, unlike the Continue state. A view recreated after this command ran
     * does not receive the loading call again.
     */
    public class ShowLabelLoadingCommand extends ViewCommand<PortForwardingLabelView> {
        ShowLabelLoadingCommand() {
            super("showLabelLoading", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingLabelView view) {
            view.showLabelLoading();
        }
    }

    @Override
    public void showLabelLoading() {
        ShowLabelLoadingCommand command = new ShowLabelLoadingCommand();
        viewCommands.beforeApply(command);

        // With no view attached, the one-shot command waits in the queue and runs once when a view
        // attaches.
        if (hasNotView()) {
            return;
        }

        for (PortForwardingLabelView view : views) {
            view.showLabelLoading();
        }

        viewCommands.afterApply(command);
    }
}
