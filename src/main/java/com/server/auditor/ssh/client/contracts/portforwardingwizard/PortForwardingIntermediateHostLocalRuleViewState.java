/*
 * Turns each view call into a Moxy ViewCommand, so calls made without an attached screen are
 * queued and replayed when one attaches. Each method updates the queue in beforeApply, returns
 * early when no view is attached, and otherwise calls every view and then runs afterApply. The
 * progress calls share one tag, so only the latest of the two stays queued.
 */
package com.server.auditor.ssh.client.contracts.portforwardingwizard;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Moxy view state for PortForwardingIntermediateHostLocalRuleView: the set-up and the latest
 * values are kept for a recreated view; navigation and one-off messages run once.
 */
public class PortForwardingIntermediateHostLocalRuleViewState extends MvpViewState<PortForwardingIntermediateHostLocalRuleView> implements PortForwardingIntermediateHostLocalRuleView {

    /**
     * AddToEndSingle: repeated calls keep one queued command, so a recreated view shows the list
     * once.
     */
    public class ShowHostListCommand extends ViewCommand<PortForwardingIntermediateHostLocalRuleView> {
        ShowHostListCommand() {
            super("showHostList", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PortForwardingIntermediateHostLocalRuleView view) {
            view.showHostList();
        }
    }

    @Override
    public void showHostList() {
        ShowHostListCommand command = new ShowHostListCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingIntermediateHostLocalRuleView view : views) {
            view.showHostList();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Shares the tag "progress" with HideProgressCommand. AddToEndSingleTagStrategy removes any
     * queued command with that tag before adding this one.
     */
    public class ShowProgressCommand extends ViewCommand<PortForwardingIntermediateHostLocalRuleView> {
        ShowProgressCommand() {
            super("progress", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PortForwardingIntermediateHostLocalRuleView view) {
            view.showProgress();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingIntermediateHostLocalRuleView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Example: showProgress() followed by hideProgress() leaves only HideProgressCommand queued,
     * so a recreated view does not show a spinner that has already ended.
     */
    public class HideProgressCommand extends ViewCommand<PortForwardingIntermediateHostLocalRuleView> {
        HideProgressCommand() {
            super("progress", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PortForwardingIntermediateHostLocalRuleView view) {
            view.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingIntermediateHostLocalRuleView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    /**
     * AddToEndSingle keeps only the newest id. After selectHost(3) and then selectHost(7), a
     * recreated view receives only 7.
     */
    public class SelectHostCommand extends ViewCommand<PortForwardingIntermediateHostLocalRuleView> {
        public final long hostId;

        SelectHostCommand(long hostId) {
            super("selectHost", AddToEndSingleStrategy.class);
            this.hostId = hostId;
        }

        @Override
        public void apply(PortForwardingIntermediateHostLocalRuleView view) {
            view.selectHost(hostId);
        }
    }

    @Override
    public void selectHost(long hostId) {
        SelectHostCommand command = new SelectHostCommand(hostId);
        viewCommands.beforeApply(command);

        // Without a view, only the queue changes, and the selection is applied when a view
        // attaches.
        if (hasNotView()) {
            return;
        }

        for (PortForwardingIntermediateHostLocalRuleView view : views) {
            view.selectHost(hostId);
        }

        viewCommands.afterApply(command);
    }
}
