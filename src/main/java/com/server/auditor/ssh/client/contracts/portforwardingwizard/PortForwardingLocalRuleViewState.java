/*
 * Implements the local rule step's view interface as a command queue. Each call is wrapped in a
 * ViewCommand, recorded in viewCommands under its strategy, and then forwarded to every attached
 * view. A view that attaches later is brought up to date from that queue, so calls made while no
 * screen exists are not lost. Set-up and loading commands keep only their latest copy for replay.
 * The data-saved, rule and navigation commands are removed once a view has run them.
 */
package com.server.auditor.ssh.client.contracts.portforwardingwizard;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for PortForwardingLocalRuleView: the set-up and the latest values are kept for a
 * recreated view; navigation and one-off messages run once.
 */
public class PortForwardingLocalRuleViewState extends MvpViewState<PortForwardingLocalRuleView> implements PortForwardingLocalRuleView {

    /**
     * Queued with AddToEndSingleStrategy, so a later initView call drops the earlier queued copy
     * and a recreated view runs set-up only once.
     */
    public class InitViewCommand extends ViewCommand<PortForwardingLocalRuleView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PortForwardingLocalRuleView view) {
            view.initView();
        }
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        // The command is recorded before the view check so that it is replayed when a view
        // attaches, even if none is attached now.
        viewCommands.beforeApply(command);

        // With no view attached the call stops here and afterApply is skipped, so a queued
        // one-execution command waits for the next view.
        if (hasNotView()) {
            return;
        }

        for (PortForwardingLocalRuleView view : views) {
            view.initView();
        }

        // afterApply lets the strategy tidy the queue after delivery; for the one-execution
        // commands below, this removes them so they never replay.
        viewCommands.afterApply(command);
    }

    public class PrepareInputsCommand extends ViewCommand<PortForwardingLocalRuleView> {
        PrepareInputsCommand() {
            super("prepareInputs", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PortForwardingLocalRuleView view) {
            view.prepareInputs();
        }
    }

    @Override
    public void prepareInputs() {
        PrepareInputsCommand command = new PrepareInputsCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingLocalRuleView view : views) {
            view.prepareInputs();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Only the newest loading flag is kept: setLoading(true) then setLoading(false) while detached
     * leaves just false, so a new view does not stay stuck in loading.
     */
    public class SetLoadingCommand extends ViewCommand<PortForwardingLocalRuleView> {
        public final boolean isLoading;

        SetLoadingCommand(boolean isLoading) {
            super("setLoading", AddToEndSingleStrategy.class);
            this.isLoading = isLoading;
        }

        @Override
        public void apply(PortForwardingLocalRuleView view) {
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

        for (PortForwardingLocalRuleView view : views) {
            view.setLoading(isLoading);
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-execution: runs on the current view or, if none is attached, on the next one, and is
     * then dropped.
     */
    public class HandleDataSavedCommand extends ViewCommand<PortForwardingLocalRuleView> {
        HandleDataSavedCommand() {
            super("handleDataSaved", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingLocalRuleView view) {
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

        for (PortForwardingLocalRuleView view : views) {
            view.handleDataSaved();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The port and bind address are captured when the call is made and delivered once. For
     * example, applyLocalRule(8080, address) made while detached reaches the next attached view
     * and then leaves the queue.
     */
    public class ApplyLocalRuleCommand extends ViewCommand<PortForwardingLocalRuleView> {
        public final int localPort;
        public final String bindAddress;

        ApplyLocalRuleCommand(int localPort, String bindAddress) {
            super("applyLocalRule", OneExecutionStateStrategy.class);
            this.localPort = localPort;
            this.bindAddress = bindAddress;
        }

        @Override
        public void apply(PortForwardingLocalRuleView view) {
            view.applyLocalRule(localPort, bindAddress);
        }
    }

    @Override
    public void applyLocalRule(int localPort, String bindAddress) {
        ApplyLocalRuleCommand command = new ApplyLocalRuleCommand(localPort, bindAddress);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingLocalRuleView view : views) {
            view.applyLocalRule(localPort, bindAddress);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Navigation runs once, so a view rebuilt after moving on is not sent forward again.
     */
    public class NavigateNextCommand extends ViewCommand<PortForwardingLocalRuleView> {
        NavigateNextCommand() {
            super("navigateNext", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingLocalRuleView view) {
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

        for (PortForwardingLocalRuleView view : views) {
            view.navigateNext();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Backward navigation has the same one-shot handling as navigateNext and is not repeated on
     * recreation.
     */
    public class NavigatePreviousCommand extends ViewCommand<PortForwardingLocalRuleView> {
        NavigatePreviousCommand() {
            super("navigatePrevious", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingLocalRuleView view) {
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

        // Every attached view receives the call, not only the first.
        for (PortForwardingLocalRuleView view : views) {
            view.navigatePrevious();
        }

        viewCommands.afterApply(command);
    }
}
