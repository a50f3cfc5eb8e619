package com.server.auditor.ssh.client.contracts;

import com.server.auditor.ssh.client.models.Host;

import java.util.Iterator;
import java.util.List;

import app.sharing.HostListItem;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * View state for HostChainView built the same way: queue the command, call each attached view,
 * then mark it applied.
 */
public class HostsListViewState extends MvpViewState<HostChainView> implements HostChainView {

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        this.viewCommands.beforeApply(initViewCommand);
        // With no attached view, the call is only queued; one-shot commands such as opening
        // screens are delivered once when a view attaches.
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                HostChainView view = (HostChainView)iterator.next();
                view.initView();
            }

            this.viewCommands.afterApply(initViewCommand);
        }
    }

    @Override
    public void showRecyclerViewScreen() {
        ShowRecyclerViewScreenCommand showRecyclerViewScreenCommand = new ShowRecyclerViewScreenCommand();
        this.viewCommands.beforeApply(showRecyclerViewScreenCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                HostChainView view = (HostChainView)iterator.next();
                view.showRecyclerViewScreen();
            }

            this.viewCommands.afterApply(showRecyclerViewScreenCommand);
        }
    }

    /**
     * showRecyclerViewScreen and showEmptyScreen have different tags, so AddToEndSingleStrategy
     * keeps both in the queue; the replay order decides which screen a reattached view ends on.
     */
    @Override
    public void showEmptyScreen() {
        ShowEmptyScreenCommand showEmptyScreenCommand = new ShowEmptyScreenCommand();
        this.viewCommands.beforeApply(showEmptyScreenCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                HostChainView view = (HostChainView)iterator.next();
                view.showEmptyScreen();
            }

            this.viewCommands.afterApply(showEmptyScreenCommand);
        }
    }

    @Override
    public void navigateUp() {
        NavigateUpCommand navigateUpCommand = new NavigateUpCommand();
        this.viewCommands.beforeApply(navigateUpCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                HostChainView view = (HostChainView)iterator.next();
                view.navigateUp();
            }

            this.viewCommands.afterApply(navigateUpCommand);
        }
    }

    @Override
    public void openCloudScreen() {
        OpenCloudScreenCommand openCloudScreenCommand = new OpenCloudScreenCommand();
        this.viewCommands.beforeApply(openCloudScreenCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                HostChainView view = (HostChainView)iterator.next();
                view.openCloudScreen();
            }

            this.viewCommands.afterApply(openCloudScreenCommand);
        }
    }

    @Override
    public void openNewHostScreen() {
        OpenNewHostScreenCommand openNewHostScreenCommand = new OpenNewHostScreenCommand();
        this.viewCommands.beforeApply(openNewHostScreenCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                HostChainView view = (HostChainView)iterator.next();
                view.openNewHostScreen();
            }

            this.viewCommands.afterApply(openNewHostScreenCommand);
        }
    }

    @Override
    public void openLocalDirectorySelectorScreen() {
        OpenLocalDirectorySelectorScreenCommand openLocalDirectorySelectorScreenCommand = new OpenLocalDirectorySelectorScreenCommand();
        this.viewCommands.beforeApply(openLocalDirectorySelectorScreenCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                HostChainView view = (HostChainView)iterator.next();
                view.openLocalDirectorySelectorScreen();
            }

            this.viewCommands.afterApply(openLocalDirectorySelectorScreenCommand);
        }
    }

    /**
     * The host is passed to views and stored in the command by reference, so a later change to it
     * before delivery is visible on replay.
     */
    @Override
    public void openEditHostScreen(Host host) {
        OpenEditHostScreenCommand openEditHostScreenCommand = new OpenEditHostScreenCommand(host);
        this.viewCommands.beforeApply(openEditHostScreenCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                HostChainView view = (HostChainView)iterator.next();
                view.openEditHostScreen(host);
            }

            this.viewCommands.afterApply(openEditHostScreenCommand);
        }
    }

    @Override
    public void connectToSelectedHost(Host host) {
        ConnectToSelectedHostCommand connectToSelectedHostCommand = new ConnectToSelectedHostCommand(host);
        this.viewCommands.beforeApply(connectToSelectedHostCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                HostChainView view = (HostChainView)iterator.next();
                view.connectToSelectedHost(host);
            }

            this.viewCommands.afterApply(connectToSelectedHostCommand);
        }
    }

    /**
     * updateList is replayed with AddToEndSingleStrategy, so only the newest list and group
     * survive; a null groupId is stored and passed on unchanged.
     */
    @Override
    public void updateList(List<? extends HostListItem> hosts, Long groupId) {
        UpdateListCommand updateListCommand = new UpdateListCommand(hosts, groupId);
        this.viewCommands.beforeApply(updateListCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                HostChainView view = (HostChainView)iterator.next();
                view.updateList(hosts, groupId);
            }

            this.viewCommands.afterApply(updateListCommand);
        }
    }

    /**
     * Init replays on every reattach, unlike the navigation and open-screen commands below, which
     * run at most once.
     */
    public class InitViewCommand extends ViewCommand<HostChainView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        public void apply(HostChainView mvpView) {
            mvpView.initView();
        }
    }

    /**
     * Connecting is one-shot so recreating the view cannot start a second connection to the same
     * host.
     */
    public class ConnectToSelectedHostCommand extends ViewCommand<HostChainView> {
        public final Host host;

        ConnectToSelectedHostCommand(Host host) {
            super("connectToSelectedHost", OneExecutionStateStrategy.class);
            this.host = host;
        }

        public void apply(HostChainView mvpView) {
            mvpView.connectToSelectedHost(this.host);
        }
    }

    public class ShowRecyclerViewScreenCommand extends ViewCommand<HostChainView> {
        ShowRecyclerViewScreenCommand() {
            super("showRecyclerViewScreen", AddToEndSingleStrategy.class);
        }

        public void apply(HostChainView mvpView) {
            mvpView.showRecyclerViewScreen();
        }
    }

    public class ShowEmptyScreenCommand extends ViewCommand<HostChainView> {
        ShowEmptyScreenCommand() {
            super("showEmptyScreen", AddToEndSingleStrategy.class);
        }

        public void apply(HostChainView mvpView) {
            mvpView.showEmptyScreen();
        }
    }

    public class NavigateUpCommand extends ViewCommand<HostChainView> {
        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        public void apply(HostChainView mvpView) {
            mvpView.navigateUp();
        }
    }

    public class OpenLocalDirectorySelectorScreenCommand extends ViewCommand<HostChainView> {
        OpenLocalDirectorySelectorScreenCommand() {
            super("openLocalDirectorySelectorScreen", OneExecutionStateStrategy.class);
        }

        public void apply(HostChainView mvpView) {
            mvpView.openLocalDirectorySelectorScreen();
        }
    }

    public class OpenEditHostScreenCommand extends ViewCommand<HostChainView> {
        public final Host host;

        OpenEditHostScreenCommand(Host host) {
            super("openEditHostScreen", OneExecutionStateStrategy.class);
            this.host = host;
        }

        public void apply(HostChainView mvpView) {
            mvpView.openEditHostScreen(this.host);
        }
    }

    public class OpenNewHostScreenCommand extends ViewCommand<HostChainView> {
        OpenNewHostScreenCommand() {
            super("openNewHostScreen", OneExecutionStateStrategy.class);
        }

        public void apply(HostChainView mvpView) {
            mvpView.openNewHostScreen();
        }
    }

    public class OpenCloudScreenCommand extends ViewCommand<HostChainView> {
        OpenCloudScreenCommand() {
            super("openCloudScreen", OneExecutionStateStrategy.class);
        }

        public void apply(HostChainView mvpView) {
            mvpView.openCloudScreen();
        }
    }

    /**
     * Keeps the list reference rather than a copy; callers should not mutate it after handing it
     * over or the replayed list changes too.
     */
    public class UpdateListCommand extends ViewCommand<HostChainView> {
        public final List<? extends HostListItem> hosts;
        public final Long groupId;

        UpdateListCommand(List<? extends HostListItem> hosts, Long groupId) {
            super("updateList", AddToEndSingleStrategy.class);
            this.hosts = hosts;
            this.groupId = groupId;
        }

        public void apply(HostChainView mvpView) {
            mvpView.updateList(this.hosts, this.groupId);
        }
    }
}
