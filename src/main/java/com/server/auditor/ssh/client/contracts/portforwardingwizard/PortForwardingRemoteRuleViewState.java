/*
 * Implements the remote rule step's view interface by recording every call as a ViewCommand in
 * viewCommands and then forwarding it to all attached views. A view created later is replayed
 * whatever it missed. Initialisation and the loading flag keep only their newest copy. Saving,
 * handing on the wizard data and navigation are delivered once and then removed from the queue.
 */
package com.server.auditor.ssh.client.contracts.portforwardingwizard;

import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for PortForwardingRemoteRuleView: the set-up and the latest values are kept for
 * a recreated view; navigation and one-off messages run once.
 */
public class PortForwardingRemoteRuleViewState extends MvpViewState<PortForwardingRemoteRuleView> implements PortForwardingRemoteRuleView {

    /**
     * AddToEndSingleStrategy replaces any earlier queued InitViewCommand, so set-up is replayed
     * once for each new view.
     */
    public class InitViewCommand extends ViewCommand<PortForwardingRemoteRuleView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PortForwardingRemoteRuleView view) {
            view.initView();
        }
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        // Recording first means the call is not lost when no view is attached yet.
        viewCommands.beforeApply(command);

        // With no attached view, forwarding and afterApply are both skipped, leaving the command
        // queued for the next view.
        if (hasNotView()) {
            return;
        }

        for (PortForwardingRemoteRuleView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Keeps only the last value: true then false while detached replays only false.
     */
    public class SetLoadingCommand extends ViewCommand<PortForwardingRemoteRuleView> {
        public final boolean isLoading;

        SetLoadingCommand(boolean isLoading) {
            super("setLoading", AddToEndSingleStrategy.class);
            this.isLoading = isLoading;
        }

        @Override
        public void apply(PortForwardingRemoteRuleView view) {
            view.setLoading(isLoading);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        SetLoadingCommand command = new SetLoadingCommand(isLoading);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingRemoteRuleView view : views) {
            view.setLoading(isLoading);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Runs once on the current or next attached view and is then removed.
     */
    public class HandleDataSavedCommand extends ViewCommand<PortForwardingRemoteRuleView> {
        HandleDataSavedCommand() {
            super("handleDataSaved", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingRemoteRuleView view) {
            view.handleDataSaved();
        }
    }

    @Override
    public void handleDataSaved() {
        HandleDataSavedCommand command = new HandleDataSavedCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingRemoteRuleView view : views) {
            view.handleDataSaved();
        }

        viewCommands.afterApply(command);
    }

    /**
     * wizardData is held by reference as passed, so any changes made to that object before a
     * delayed replay are what the next view receives.
     */
    public class ShowNextStepCommand extends ViewCommand<PortForwardingRemoteRuleView> {
        public final PortForwardingWizardData wizardData;

        ShowNextStepCommand(PortForwardingWizardData wizardData) {
            super("showNextStep", OneExecutionStateStrategy.class);
            this.wizardData = wizardData;
        }

        @Override
        public void apply(PortForwardingRemoteRuleView view) {
            view.showNextStep(wizardData);
        }
    }

    @Override
    public void showNextStep(PortForwardingWizardData wizardData) {
        ShowNextStepCommand command = new ShowNextStepCommand(wizardData);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingRemoteRuleView view : views) {
            view.showNextStep(wizardData);
        }

        // afterApply drops this one-execution command now that it has been delivered.
        viewCommands.afterApply(command);
    }

    /**
     * Navigation is one-shot, so a recreated view does not step forward a second time.
     */
    public class NavigateNextCommand extends ViewCommand<PortForwardingRemoteRuleView> {
        NavigateNextCommand() {
            super("navigateNext", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingRemoteRuleView view) {
            view.navigateNext();
        }
    }

    @Override
    public void navigateNext() {
        NavigateNextCommand command = new NavigateNextCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingRemoteRuleView view : views) {
            view.navigateNext();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Backward navigation follows the same one-shot rule as navigateNext.
     */
    public class NavigatePreviousCommand extends ViewCommand<PortForwardingRemoteRuleView> {
        NavigatePreviousCommand() {
            super("navigatePrevious", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingRemoteRuleView view) {
            view.navigatePrevious();
        }
    }

    @Override
    public void navigatePrevious() {
        NavigatePreviousCommand command = new NavigatePreviousCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingRemoteRuleView view : views) {
            view.navigatePrevious();
        }

        viewCommands.afterApply(command);
    }
}
