/*
 * Turns each view call into a Moxy ViewCommand, whose strategy decides what stays queued for a
 * view that attaches later. Each method updates the queue in beforeApply, returns early when no
 * view is attached, and otherwise calls every view and then runs afterApply. The error calls
 * differ from the rest: showError and hideError share one tag, so the two act as a single on/off
 * state.
 */
package com.server.auditor.ssh.client.contracts.portforwardingwizard;

import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for PortForwardingDynamicRuleLocalPortView: the set-up and the latest values are
 * kept for a recreated view; navigation and one-off messages run once.
 */
public class PortForwardingDynamicRuleLocalPortViewState extends MvpViewState<PortForwardingDynamicRuleLocalPortView> implements PortForwardingDynamicRuleLocalPortView {

    public class InitViewCommand extends ViewCommand<PortForwardingDynamicRuleLocalPortView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PortForwardingDynamicRuleLocalPortView view) {
            view.initView();
        }
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingDynamicRuleLocalPortView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    /**
     * AddToEndSingle: showLoading(true) followed by showLoading(false) leaves only the false
     * command queued, so a recreated view is not stuck loading.
     */
    public class ShowLoadingCommand extends ViewCommand<PortForwardingDynamicRuleLocalPortView> {
        public final boolean isLoading;

        ShowLoadingCommand(boolean isLoading) {
            super("showLoading", AddToEndSingleStrategy.class);
            this.isLoading = isLoading;
        }

        @Override
        public void apply(PortForwardingDynamicRuleLocalPortView view) {
            view.showLoading(isLoading);
        }
    }

    @Override
    public void showLoading(boolean isLoading) {
        ShowLoadingCommand command = new ShowLoadingCommand(isLoading);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingDynamicRuleLocalPortView view : views) {
            view.showLoading(isLoading);
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-shot: the warning is removed once a view has shown it, and it waits in the queue if no
     * view is attached yet.
     */
    public class ShowPortWarningCommand extends ViewCommand<PortForwardingDynamicRuleLocalPortView> {
        ShowPortWarningCommand() {
            super("showPortWarning", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingDynamicRuleLocalPortView view) {
            view.showPortWarning();
        }
    }

    @Override
    public void showPortWarning() {
        ShowPortWarningCommand command = new ShowPortWarningCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingDynamicRuleLocalPortView view : views) {
            view.showPortWarning();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Carries the wizard data by reference. The command is removed after one view run, so a
     * recreated view does not move on a second time.
     */
    public class OnLocalPortAppliedCommand extends ViewCommand<PortForwardingDynamicRuleLocalPortView> {
        public final PortForwardingWizardData wizardData;

        OnLocalPortAppliedCommand(PortForwardingWizardData wizardData) {
            super("onLocalPortApplied", OneExecutionStateStrategy.class);
            this.wizardData = wizardData;
        }

        @Override
        public void apply(PortForwardingDynamicRuleLocalPortView view) {
            view.onLocalPortApplied(wizardData);
        }
    }

    @Override
    public void onLocalPortApplied(PortForwardingWizardData wizardData) {
        OnLocalPortAppliedCommand command = new OnLocalPortAppliedCommand(wizardData);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingDynamicRuleLocalPortView view : views) {
            view.onLocalPortApplied(wizardData);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Shares the tag "error" with HideErrorCommand. AddToEndSingleTagStrategy removes any queued
     * command with the same tag before adding this one, so only the latest of show and hide
     * survives.
     */
    public class ShowErrorCommand extends ViewCommand<PortForwardingDynamicRuleLocalPortView> {
        ShowErrorCommand() {
            super("error", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PortForwardingDynamicRuleLocalPortView view) {
            view.showError();
        }
    }

    @Override
    public void showError() {
        ShowErrorCommand command = new ShowErrorCommand();
        viewCommands.beforeApply(command);

        // With no view attached only the queue changes, and the tag rule has already replaced any
        // earlier error command.
        if (hasNotView()) {
            return;
        }

        for (PortForwardingDynamicRuleLocalPortView view : views) {
            view.showError();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Example: showError() followed by hideError() leaves only HideErrorCommand queued, so a
     * recreated view comes back without the error instead of replaying both calls.
     */
    public class HideErrorCommand extends ViewCommand<PortForwardingDynamicRuleLocalPortView> {
        HideErrorCommand() {
            super("error", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PortForwardingDynamicRuleLocalPortView view) {
            view.hideError();
        }
    }

    @Override
    public void hideError() {
        HideErrorCommand command = new HideErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingDynamicRuleLocalPortView view : views) {
            view.hideError();
        }

        viewCommands.afterApply(command);
    }
}
