/*
 * Moxy view state for HostChainView that records each presenter call as a command and forwards it
 * to every attached view. Each method builds a command, lets viewCommands.beforeApply place it in
 * the queue according to the command's strategy, and, only when a view is attached, calls the
 * method on each view and then afterApply. initView, refreshHostList, showNoHosts and
 * showHostChain use AddToEndSingleStrategy and stay queued, one entry per tag, for views that
 * attach later; the other six use OneExecutionStateStrategy and are delivered once. Each command's
 * apply body, not its class name or tag, decides which view method it replays.
 */
package com.server.auditor.ssh.client.contracts;

import com.server.auditor.ssh.client.models.Host;

import java.util.Iterator;
import java.util.List;

import app.sharing.HostListItem;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class HostsListViewState extends MvpViewState<HostChainView> implements HostChainView {

    @Override
    public void initView() {
        // Queued before the view check so a view that attaches later still gets initView.
        InitViewCommand initViewCommand = new InitViewCommand();
        this.viewCommands.beforeApply(initViewCommand);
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
    public void refreshHostList() {
        // Queued under the tag "showRecyclerViewScreen", so several refreshes while detached
        // collapse to one entry moved to the end.
        ShowRecyclerViewScreenCommand showRecyclerViewScreenCommand = new ShowRecyclerViewScreenCommand();
        this.viewCommands.beforeApply(showRecyclerViewScreenCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                HostChainView view = (HostChainView)iterator.next();
                view.refreshHostList();
            }

            this.viewCommands.afterApply(showRecyclerViewScreenCommand);
        }
    }

    /**
     * refreshHostList and showNoHosts have different tags, so AddToEndSingleStrategy
     * keeps both in the queue; the replay order decides which screen a reattached view ends on.
     */
    @Override
    public void showNoHosts() {
        // For example, refreshHostList and then showNoHosts while detached leaves both queued with
        // showNoHosts last, so a new view refreshes first and then shows the empty screen.
        ShowEmptyScreenCommand showEmptyScreenCommand = new ShowEmptyScreenCommand();
        this.viewCommands.beforeApply(showEmptyScreenCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                HostChainView view = (HostChainView)iterator.next();
                view.showNoHosts();
            }

            this.viewCommands.afterApply(showEmptyScreenCommand);
        }
    }

    @Override
    public void clearHostList() {
        // One-shot: once a view receives it, it is removed; an earlier showHostChain entry stays
        // queued, so a later attach still replays that stored list.
        NavigateUpCommand navigateUpCommand = new NavigateUpCommand();
        this.viewCommands.beforeApply(navigateUpCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                HostChainView view = (HostChainView)iterator.next();
                view.clearHostList();
            }

            this.viewCommands.afterApply(navigateUpCommand);
        }
    }

    @Override
    public void showLoading() {
        // showLoading and hideLoading are separate one-shot commands, so showing and then hiding
        // while detached replays both in call order and leaves the view not loading.
        OpenCloudScreenCommand openCloudScreenCommand = new OpenCloudScreenCommand();
        this.viewCommands.beforeApply(openCloudScreenCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                HostChainView view = (HostChainView)iterator.next();
                view.showLoading();
            }

            this.viewCommands.afterApply(openCloudScreenCommand);
        }
    }

    @Override
    public void hideLoading() {
        // Removed from the queue by afterApply once delivered, so it is not replayed on later
        // attaches.
        OpenNewHostScreenCommand openNewHostScreenCommand = new OpenNewHostScreenCommand();
        this.viewCommands.beforeApply(openNewHostScreenCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                HostChainView view = (HostChainView)iterator.next();
                view.hideLoading();
            }

            this.viewCommands.afterApply(openNewHostScreenCommand);
        }
    }

    @Override
    public void showProgress() {
        // showProgress is delivered at most once per call, pending until a view is attached.
        OpenLocalDirectorySelectorScreenCommand openLocalDirectorySelectorScreenCommand = new OpenLocalDirectorySelectorScreenCommand();
        this.viewCommands.beforeApply(openLocalDirectorySelectorScreenCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                HostChainView view = (HostChainView)iterator.next();
                view.showProgress();
            }

            this.viewCommands.afterApply(openLocalDirectorySelectorScreenCommand);
        }
    }

    @Override
    public void addHost(Host host) {
        // The Host reference is stored in the command and, if no view is attached, replayed once
        // to the next one.
        OpenEditHostScreenCommand openEditHostScreenCommand = new OpenEditHostScreenCommand(host);
        this.viewCommands.beforeApply(openEditHostScreenCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                HostChainView view = (HostChainView)iterator.next();
                view.addHost(host);
            }

            this.viewCommands.afterApply(openEditHostScreenCommand);
        }
    }

    @Override
    public void removeHost(Host host) {
        // removeHost is wrapped in a one-shot command tagged "connectToSelectedHost", whose apply
        // calls removeHost with the stored host.
        ConnectToSelectedHostCommand connectToSelectedHostCommand = new ConnectToSelectedHostCommand(host);
        this.viewCommands.beforeApply(connectToSelectedHostCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                HostChainView view = (HostChainView)iterator.next();
                view.removeHost(host);
            }

            this.viewCommands.afterApply(connectToSelectedHostCommand);
        }
    }

    /**
     * showHostChain is replayed with AddToEndSingleStrategy, so only the newest list and group
     * survive; a null groupId is stored and passed on unchanged.
     */
    @Override
    public void showHostChain(List hosts, Long groupId) {
        // The raw list is stored as given, without its element type being checked here, and the
        // same reference goes to live views and to the replay queue.
        UpdateListCommand updateListCommand = new UpdateListCommand(hosts, groupId);
        this.viewCommands.beforeApply(updateListCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                HostChainView view = (HostChainView)iterator.next();
                view.showHostChain(hosts, groupId);
            }

            // afterApply keeps the entry, so only a newer showHostChain call replaces it.
            this.viewCommands.afterApply(updateListCommand);
        }
    }

    /**
     * Replayed to each view that attaches later, with only the newest initView kept.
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
     * Its apply calls removeHost, so replay removes the stored host.
     */
    public class ConnectToSelectedHostCommand extends ViewCommand<HostChainView> {
        public final Host host;

        ConnectToSelectedHostCommand(Host host) {
            super("connectToSelectedHost", OneExecutionStateStrategy.class);
            this.host = host;
        }

        public void apply(HostChainView mvpView) {
            mvpView.removeHost(this.host);
        }
    }

    /**
     * Replays refreshHostList; tagged "showRecyclerViewScreen" for AddToEndSingleStrategy.
     */
    public class ShowRecyclerViewScreenCommand extends ViewCommand<HostChainView> {
        ShowRecyclerViewScreenCommand() {
            super("showRecyclerViewScreen", AddToEndSingleStrategy.class);
        }

        public void apply(HostChainView mvpView) {
            mvpView.refreshHostList();
        }
    }

    /**
     * Replays showNoHosts; a distinct tag keeps it alongside the refresh command in the queue.
     */
    public class ShowEmptyScreenCommand extends ViewCommand<HostChainView> {
        ShowEmptyScreenCommand() {
            super("showEmptyScreen", AddToEndSingleStrategy.class);
        }

        public void apply(HostChainView mvpView) {
            mvpView.showNoHosts();
        }
    }

    /**
     * Its apply calls clearHostList once, after which it is dropped.
     */
    public class NavigateUpCommand extends ViewCommand<HostChainView> {
        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        public void apply(HostChainView mvpView) {
            mvpView.clearHostList();
        }
    }

    /**
     * Its apply calls showProgress once, after which it is dropped.
     */
    public class OpenLocalDirectorySelectorScreenCommand extends ViewCommand<HostChainView> {
        OpenLocalDirectorySelectorScreenCommand() {
            super("openLocalDirectorySelectorScreen", OneExecutionStateStrategy.class);
        }

        public void apply(HostChainView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Its apply calls addHost with the stored host.
     */
    public class OpenEditHostScreenCommand extends ViewCommand<HostChainView> {
        public final Host host;

        OpenEditHostScreenCommand(Host host) {
            super("openEditHostScreen", OneExecutionStateStrategy.class);
            this.host = host;
        }

        public void apply(HostChainView mvpView) {
            mvpView.addHost(this.host);
        }
    }

    /**
     * Its apply calls hideLoading.
     */
    public class OpenNewHostScreenCommand extends ViewCommand<HostChainView> {
        OpenNewHostScreenCommand() {
            super("openNewHostScreen", OneExecutionStateStrategy.class);
        }

        public void apply(HostChainView mvpView) {
            mvpView.hideLoading();
        }
    }

    /**
     * Its apply calls showLoading.
     */
    public class OpenCloudScreenCommand extends ViewCommand<HostChainView> {
        OpenCloudScreenCommand() {
            super("openCloudScreen", OneExecutionStateStrategy.class);
        }

        public void apply(HostChainView mvpView) {
            mvpView.showLoading();
        }
    }

    /**
     * Holds the newest host list and group for replay under the tag "updateList".
     */
    public class UpdateListCommand extends ViewCommand<HostChainView> {
        /**
         * The same list reference the presenter passed in.
         */
        public final List<? extends HostListItem> hosts;
        public final Long groupId;

        UpdateListCommand(List<? extends HostListItem> hosts, Long groupId) {
            super("updateList", AddToEndSingleStrategy.class);
            this.hosts = hosts;
            this.groupId = groupId;
        }

        public void apply(HostChainView mvpView) {
            mvpView.showHostChain(this.hosts, this.groupId);
        }
    }
}
