/*
 * Turns each view call into a Moxy ViewCommand, so calls made while no screen is attached are
 * queued and replayed later. Each method updates the queue in beforeApply, returns early without a
 * view, and otherwise calls every view and then runs afterApply. The default, empty and container
 * displays are separate command classes. Each one replaces only its own earlier copy, so several
 * of them can sit in the queue at once.
 */
package com.server.auditor.ssh.client.contracts.portforwardingwizard;

import java.util.List;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for PortForwardingHostSelectorView: the set-up and the latest values are kept
 * for a recreated view; navigation and one-off messages run once.
 */
public class PortForwardingHostSelectorViewState extends MvpViewState<PortForwardingHostSelectorView> implements PortForwardingHostSelectorView {

    public class InitViewCommand extends ViewCommand<PortForwardingHostSelectorView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PortForwardingHostSelectorView view) {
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

        for (PortForwardingHostSelectorView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    public class ShowDefaultStateCommand extends ViewCommand<PortForwardingHostSelectorView> {
        ShowDefaultStateCommand() {
            super("showDefaultState", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PortForwardingHostSelectorView view) {
            view.showDefaultState();
        }
    }

    @Override
    public void showDefaultState() {
        ShowDefaultStateCommand command = new ShowDefaultStateCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingHostSelectorView view : views) {
            view.showDefaultState();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Example: showContainers(a), then showEmpty(), then showContainers(b) leaves the queue as
     * showEmpty followed by showContainers(b). A recreated view replays the empty state first and
     * then list b.
     */
    public class ShowEmptyCommand extends ViewCommand<PortForwardingHostSelectorView> {
        ShowEmptyCommand() {
            super("showEmpty", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PortForwardingHostSelectorView view) {
            view.showEmpty();
        }
    }

    @Override
    public void showEmpty() {
        ShowEmptyCommand command = new ShowEmptyCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingHostSelectorView view : views) {
            view.showEmpty();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Stores the list reference, not a copy. A newer list replaces the older queued command, so a
     * recreated view gets the last list sent.
     */
    public class ShowContainersCommand extends ViewCommand<PortForwardingHostSelectorView> {
        public final List<?> containers;

        ShowContainersCommand(List<?> containers) {
            super("showContainers", AddToEndSingleStrategy.class);
            this.containers = containers;
        }

        @Override
        public void apply(PortForwardingHostSelectorView view) {
            view.showContainers(containers);
        }
    }

    @Override
    public void showContainers(List<?> containers) {
        ShowContainersCommand command = new ShowContainersCommand(containers);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingHostSelectorView view : views) {
            view.showContainers(containers);
        }

        viewCommands.afterApply(command);
    }

    /**
     * AddToEndSingle keeps only the newest group id. After showSelectedGroup(4) and then
     * showSelectedGroup(9), a recreated view receives 9.
     */
    public class ShowSelectedGroupCommand extends ViewCommand<PortForwardingHostSelectorView> {
        public final long groupId;

        ShowSelectedGroupCommand(long groupId) {
            super("showSelectedGroup", AddToEndSingleStrategy.class);
            this.groupId = groupId;
        }

        @Override
        public void apply(PortForwardingHostSelectorView view) {
            view.showSelectedGroup(groupId);
        }
    }

    @Override
    public void showSelectedGroup(long groupId) {
        ShowSelectedGroupCommand command = new ShowSelectedGroupCommand(groupId);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingHostSelectorView view : views) {
            view.showSelectedGroup(groupId);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Unlike the group, the host selection is one-shot. It is removed once a view has run it, so a
     * recreated view gets the last group again but not the host.
     */
    public class ShowSelectedHostCommand extends ViewCommand<PortForwardingHostSelectorView> {
        public final long hostId;

        ShowSelectedHostCommand(long hostId) {
            super("showSelectedHost", OneExecutionStateStrategy.class);
            this.hostId = hostId;
        }

        @Override
        public void apply(PortForwardingHostSelectorView view) {
            view.showSelectedHost(hostId);
        }
    }

    @Override
    public void showSelectedHost(long hostId) {
        ShowSelectedHostCommand command = new ShowSelectedHostCommand(hostId);
        viewCommands.beforeApply(command);

        // If no view is attached, the host selection stays queued and is applied once when a view
        // attaches.
        if (hasNotView()) {
            return;
        }

        for (PortForwardingHostSelectorView view : views) {
            view.showSelectedHost(hostId);
        }

        viewCommands.afterApply(command);
    }
}
