/*
 * Turns each view call into a Moxy ViewCommand, so the presenter can make the call whether or not
 * a screen is attached. Every method follows the same pattern. It builds the command and lets the
 * command's strategy update the queue in beforeApply. If no view is attached it stops there.
 * Otherwise it calls every attached view directly, then lets afterApply act on the queue. Commands
 * still queued replay on any view that attaches later, in queue order.
 */
package com.server.auditor.ssh.client.contracts.portforwardingwizard;

import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for PortForwardingDestinationHostLocalRuleView: the set-up and the latest values
 * are kept for a recreated view; navigation and one-off messages run once.
 */
public class PortForwardingDestinationHostLocalRuleViewState extends MvpViewState<PortForwardingDestinationHostLocalRuleView> implements PortForwardingDestinationHostLocalRuleView {

    /**
     * AddToEndSingleStrategy removes any queued command of this same class before adding the new
     * one, so repeated set-up calls replay only once on a new view.
     */
    public class InitViewsCommand extends ViewCommand<PortForwardingDestinationHostLocalRuleView> {
        InitViewsCommand() {
            super("initViews", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PortForwardingDestinationHostLocalRuleView view) {
            view.initViews();
        }
    }

    @Override
    public void initViews() {
        InitViewsCommand command = new InitViewsCommand();
        // This must run before the view check. The queue is updated even with no view attached,
        // and that is how a view attaching later still receives the call.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        // Calls the view method directly rather than through command.apply; both reach the same
        // method with the same arguments.
        for (PortForwardingDestinationHostLocalRuleView view : views) {
            view.initViews();
        }

        // For AddToEndSingle commands the queued copy stays in place, so a recreated view gets
        // this call again.
        viewCommands.afterApply(command);
    }

    /**
     * Example: setNextButtonEnabled(true) followed by setNextButtonEnabled(false) leaves only the
     * false command queued, so a recreated view starts with Next disabled.
     */
    public class SetNextButtonEnabledCommand extends ViewCommand<PortForwardingDestinationHostLocalRuleView> {
        public final boolean isEnabled;

        SetNextButtonEnabledCommand(boolean isEnabled) {
            super("setNextButtonEnabled", AddToEndSingleStrategy.class);
            this.isEnabled = isEnabled;
        }

        @Override
        public void apply(PortForwardingDestinationHostLocalRuleView view) {
            view.setNextButtonEnabled(isEnabled);
        }
    }

    @Override
    public void setNextButtonEnabled(boolean isEnabled) {
        SetNextButtonEnabledCommand command = new SetNextButtonEnabledCommand(isEnabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingDestinationHostLocalRuleView view : views) {
            view.setNextButtonEnabled(isEnabled);
        }

        viewCommands.afterApply(command);
    }

    /**
     * OneExecutionStateStrategy adds the command to the end of the queue and removes it in
     * afterApply once a view has run it. A recreated screen therefore does not show the
     * confirmation twice.
     */
    public class ShowConfirmationCommand extends ViewCommand<PortForwardingDestinationHostLocalRuleView> {
        ShowConfirmationCommand() {
            super("showConfirmation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingDestinationHostLocalRuleView view) {
            view.showConfirmation();
        }
    }

    @Override
    public void showConfirmation() {
        ShowConfirmationCommand command = new ShowConfirmationCommand();
        viewCommands.beforeApply(command);

        // With no view attached, afterApply is skipped and the confirmation stays queued. It is
        // shown once, when a view attaches.
        if (hasNotView()) {
            return;
        }

        for (PortForwardingDestinationHostLocalRuleView view : views) {
            view.showConfirmation();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Stores the wizard data by reference until a view runs the command, so changes made to that
     * object after the call are what a view attaching later sees.
     */
    public class OpenNextScreenCommand extends ViewCommand<PortForwardingDestinationHostLocalRuleView> {
        public final PortForwardingWizardData wizardData;

        OpenNextScreenCommand(PortForwardingWizardData wizardData) {
            super("openNextScreen", OneExecutionStateStrategy.class);
            this.wizardData = wizardData;
        }

        @Override
        public void apply(PortForwardingDestinationHostLocalRuleView view) {
            view.openNextScreen(wizardData);
        }
    }

    @Override
    public void openNextScreen(PortForwardingWizardData wizardData) {
        OpenNextScreenCommand command = new OpenNextScreenCommand(wizardData);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingDestinationHostLocalRuleView view : views) {
            view.openNextScreen(wizardData);
        }

        // Drops this navigation command, so a view recreated afterwards does not open the next
        // step again.
        viewCommands.afterApply(command);
    }

    public class CloseScreenCommand extends ViewCommand<PortForwardingDestinationHostLocalRuleView> {
        CloseScreenCommand() {
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingDestinationHostLocalRuleView view) {
            view.closeScreen();
        }
    }

    @Override
    public void closeScreen() {
        CloseScreenCommand command = new CloseScreenCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingDestinationHostLocalRuleView view : views) {
            view.closeScreen();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The saved and deleted notices are separate one-shot commands, and neither removes the other.
     * If both arrive while no view is attached, both replay in call order.
     */
    public class ShowRuleSavedCommand extends ViewCommand<PortForwardingDestinationHostLocalRuleView> {
        ShowRuleSavedCommand() {
            super("showRuleSaved", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingDestinationHostLocalRuleView view) {
            view.showRuleSaved();
        }
    }

    @Override
    public void showRuleSaved() {
        ShowRuleSavedCommand command = new ShowRuleSavedCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingDestinationHostLocalRuleView view : views) {
            view.showRuleSaved();
        }

        viewCommands.afterApply(command);
    }

    public class ShowRuleDeletedCommand extends ViewCommand<PortForwardingDestinationHostLocalRuleView> {
        ShowRuleDeletedCommand() {
            super("showRuleDeleted", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingDestinationHostLocalRuleView view) {
            view.showRuleDeleted();
        }
    }

    @Override
    public void showRuleDeleted() {
        ShowRuleDeletedCommand command = new ShowRuleDeletedCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingDestinationHostLocalRuleView view : views) {
            view.showRuleDeleted();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Being one-shot, the loaded notice still reaches a view that attaches after loading finished,
     * and it reaches that view exactly once.
     */
    public class ShowDataLoadedCommand extends ViewCommand<PortForwardingDestinationHostLocalRuleView> {
        ShowDataLoadedCommand() {
            super("showDataLoaded", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingDestinationHostLocalRuleView view) {
            view.showDataLoaded();
        }
    }

    @Override
    public void showDataLoaded() {
        ShowDataLoadedCommand command = new ShowDataLoadedCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingDestinationHostLocalRuleView view : views) {
            view.showDataLoaded();
        }

        viewCommands.afterApply(command);
    }
}
