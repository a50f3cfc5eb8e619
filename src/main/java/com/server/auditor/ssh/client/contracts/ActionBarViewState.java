/*
 * Moxy view state that sits between the presenter and the attached ActionBarView instances,
 * turning each interface call into a ViewCommand with its own nested class. Each method follows
 * one order: build the command, register it with viewCommands, deliver it to attached views, then
 * tell viewCommands it was applied. initView uses AddToEndSingleStrategy while the other seven
 * commands use OneExecutionStateStrategy, and the strategy decides whether a command is replayed
 * when a view attaches again.
 */
package com.server.auditor.ssh.client.contracts;

import app.sharing.HostListItem;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ActionBarViewState extends MvpViewState<ActionBarView> implements ActionBarView {
    
    /**
     * One-shot command: once delivered it is removed, so a view that attaches later does not
     * switch its layout again.
     */
    public class ShowUsualUiCommand extends ViewCommand<ActionBarView> {
        
        ShowUsualUiCommand() {
            super("showUsualUIForActionBar", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ActionBarView view) {
            view.showUsualUiForActionBar();
        }
    }

    @Override
    public void showUsualUiForActionBar() {
        ShowUsualUiCommand command = new ShowUsualUiCommand();
        // beforeApply runs before the attached-view check so that, with no view present, the
        // command is still queued and can be delivered when a view attaches.
        viewCommands.beforeApply(command);

        // With no views attached the loop and afterApply are both skipped, so a one-shot command
        // stays queued until a view attaches and receives it.
        if (hasNotView()) {
            return;
        }

        // Calls the view method directly rather than through command.apply; both reach the same
        // method, so a change to one path must be mirrored in the other.
        for (ActionBarView view : views) {
            view.showUsualUiForActionBar();
        }

        // For OneExecutionStateStrategy, afterApply removes the command just delivered, so views
        // that reattach do not see it again.
        viewCommands.afterApply(command);
    }

    public class ShowSearchUiCommand extends ViewCommand<ActionBarView> {

        ShowSearchUiCommand() {
            super("showSearchUIForActionBar", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ActionBarView view) {
            view.showSearchUiForActionBar();
        }
    }

    @Override
    public void showSearchUiForActionBar() {
        ShowSearchUiCommand command = new ShowSearchUiCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ActionBarView view : views) {
            view.showSearchUiForActionBar();
        }

        viewCommands.afterApply(command);
    }

    public class UpdateHostListCommand extends ViewCommand<ActionBarView> {
        /**
         * Holds the caller's list reference as given, so if the caller changes that list before a
         * queued command is replayed, the view receives the changed contents.
         */
        public final List<? extends HostListItem> hosts;

        UpdateHostListCommand(List<? extends HostListItem> hosts) {
            super("updateHostList", OneExecutionStateStrategy.class);
            this.hosts = hosts;
        }

        @Override
        public void apply(ActionBarView view) {
            view.updateHostList(hosts);
        }
    }

    @Override
    public void updateHostList(List<? extends HostListItem> hosts) {
        UpdateHostListCommand command = new UpdateHostListCommand(hosts);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ActionBarView view : views) {
            view.updateHostList(hosts);
        }

        viewCommands.afterApply(command);
    }

    public class InitViewCommand extends ViewCommand<ActionBarView> {

        InitViewCommand() {
            // AddToEndSingleStrategy removes any earlier initView command with the same tag and
            // appends this one, so at most one initView sits in the queue and it is replayed on
            // each reattach.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ActionBarView view) {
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

        for (ActionBarView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    public class ShowSortMenuCommand extends ViewCommand<ActionBarView> {

        ShowSortMenuCommand() {
            super("showSortMenu", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ActionBarView view) {
            view.showSortMenu();
        }
    }

    @Override
    public void showSortMenu() {
        ShowSortMenuCommand command = new ShowSortMenuCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ActionBarView view : views) {
            view.showSortMenu();
        }

        viewCommands.afterApply(command);
    }

    public class AddHostToChainCommand extends ViewCommand<ActionBarView> {

        /**
         * Passed unchanged to addHostToChain both on direct delivery and when a queued command is
         * replayed.
         */
        public final long hostId;

        AddHostToChainCommand(long hostId) {
            super("addHostToChain", OneExecutionStateStrategy.class);
            this.hostId = hostId;
        }

        @Override
        public void apply(ActionBarView view) {
            view.addHostToChain(hostId);
        }
    }

    @Override
    public void addHostToChain(long hostId) {
        AddHostToChainCommand command = new AddHostToChainCommand(hostId);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ActionBarView view : views) {
            view.addHostToChain(hostId);
        }

        viewCommands.afterApply(command);
    }

    public class FinishFlowCommand extends ViewCommand<ActionBarView> {

        FinishFlowCommand() {
            super("finishFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ActionBarView view) {
            view.finishFlow();
        }
    }

    @Override
    public void finishFlow() {
        FinishFlowCommand command = new FinishFlowCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ActionBarView view : views) {
            view.finishFlow();
        }

        viewCommands.afterApply(command);
    }

    public class UpdatePathViewCommand extends ViewCommand<ActionBarView> {

        /**
         * Boxed Long, so null is stored and forwarded as is; nothing in this command checks or
         * unboxes it.
         */
        public final Long pathId;

        UpdatePathViewCommand(Long pathId) {
            super("updatePathView", OneExecutionStateStrategy.class);
            this.pathId = pathId;
        }

        @Override
        public void apply(ActionBarView view) {
            view.updatePathView(pathId);
        }
    }

    @Override
    public void updatePathView(Long pathId) {
        UpdatePathViewCommand command = new UpdatePathViewCommand(pathId);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ActionBarView view : views) {
            view.updatePathView(pathId);
        }

        viewCommands.afterApply(command);
    }
}
