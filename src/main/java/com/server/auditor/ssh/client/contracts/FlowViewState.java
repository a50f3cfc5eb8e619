/*
 * Moxy view state for FlowView that records each call as a ViewCommand and forwards it to the
 * attached views. Each method registers its command with beforeApply first, delivers it to every
 * attached view, and finishes with afterApply. Only initView uses AddToEndSingleStrategy and
 * survives reattachment; the three navigation commands use OneExecutionStateStrategy so a
 * navigation runs once and is not repeated when the screen reattaches.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class FlowViewState extends MvpViewState<FlowView> implements FlowView {

    public class FlowInitViewCommand extends ViewCommand<FlowView> {
        FlowInitViewCommand() {
            // With AddToEndSingleStrategy a newer initView replaces any earlier one in the queue,
            // so a reattached view runs it exactly once.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(FlowView view) {
            view.initView();
        }
    }

    @Override
    public void initView() {
        FlowInitViewCommand command = new FlowInitViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (FlowView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    public class NavigateBackCommand extends ViewCommand<FlowView> {
        NavigateBackCommand() {
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FlowView view) {
            view.navigateBack();
        }
    }

    @Override
    public void navigateBack() {
        NavigateBackCommand command = new NavigateBackCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (FlowView view : views) {
            view.navigateBack();
        }

        viewCommands.afterApply(command);
    }

    public class CloseFlowCommand extends ViewCommand<FlowView> {
        CloseFlowCommand() {
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FlowView view) {
            view.closeFlow();
        }
    }

    @Override
    public void closeFlow() {
        CloseFlowCommand command = new CloseFlowCommand();
        viewCommands.beforeApply(command);

        // If no view is attached, the method returns after queuing, so closeFlow runs when a view
        // next attaches instead of being lost.
        if (hasNotView()) {
            return;
        }

        for (FlowView view : views) {
            view.closeFlow();
        }

        // afterApply removes the delivered one-shot command from the queue.
        viewCommands.afterApply(command);
    }

    public class NavigateToChoosePlanScreenCommand extends ViewCommand<FlowView> {
        NavigateToChoosePlanScreenCommand() {
            super("navigateToChoosePlanScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FlowView view) {
            view.navigateToChoosePlanScreen();
        }
    }

    @Override
    public void navigateToChoosePlanScreen() {
        NavigateToChoosePlanScreenCommand command = new NavigateToChoosePlanScreenCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (FlowView view : views) {
            view.navigateToChoosePlanScreen();
        }

        viewCommands.afterApply(command);
    }
}
