/*
 * Pairs every view method with a command class that captures its arguments and a Moxy strategy,
 * and routes each presenter call through the viewCommands queue and the set of attached views
 * inherited from MvpViewState. Each call builds its command, lets the queue update through
 * beforeApply, forwards the same arguments to every attached view, then calls afterApply. When a
 * view attaches, the queued commands are replayed through their apply methods in queue order, so
 * the strategy chosen for each command decides what a newly attached or recreated view is shown.
 */
package com.server.auditor.ssh.client.contracts.sshkey;

import app.sharing.ConnectionItem;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import java.util.List;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Records each call as a command before touching any view, so a view that attaches later gets what
 * the strategies kept: the latest value of each setter, and one-shot actions once.
 */
public class SshKeyHostSelectorViewState extends MvpViewState<SshKeyHostSelectorView> implements SshKeyHostSelectorView {

    /**
     * AddToEndSingleStrategy removes any earlier queued command of the same kind and appends this
     * one, so after highlighting host 3 and then host 7 only host 7 is replayed.
     */
    @Override
    public void onHostHighlighted(long hostId) {
        OnHostHighlightedCommand onHostHighlightedCommand = new OnHostHighlightedCommand(hostId);
        // beforeApply must run before the view check so the queue is updated even while no view is
        // attached.
        viewCommands.beforeApply(onHostHighlightedCommand);

        // Returning here skips afterApply, which is what leaves a one-shot command in the queue
        // until a view attaches and runs it.
        if (hasNotView()) return;

        for (SshKeyHostSelectorView _view : views) {
            _view.onHostHighlighted(hostId);
        }

        viewCommands.afterApply(onHostHighlightedCommand);
    }

    /**
     * OneExecutionStateStrategy queues the command in beforeApply and drops it in afterApply, so
     * with a view attached the choice is delivered once and never replayed after recreation. With
     * no view attached it stays queued and runs once on the next attach.
     */
    @Override
    public void onHostChosen(long hostId) {
        OnHostChosenCommand onHostChosenCommand = new OnHostChosenCommand(hostId);
        viewCommands.beforeApply(onHostChosenCommand);

        if (hasNotView()) return;

        for (SshKeyHostSelectorView _view : views) {
            _view.onHostChosen(hostId);
        }

        viewCommands.afterApply(onHostChosenCommand);
    }

    @Override
    public void setupHostTree() {
        SetupHostTreeCommand setupHostTreeCommand = new SetupHostTreeCommand();
        viewCommands.beforeApply(setupHostTreeCommand);

        if (hasNotView()) return;

        for (SshKeyHostSelectorView _view : views) {
            _view.setupHostTree();
        }

        viewCommands.afterApply(setupHostTreeCommand);
    }

    /**
     * showLoading and hideProgress are separate command kinds, so each replaces only its own kind;
     * after showLoading then hideProgress both stay queued and replay in that order, ending with
     * the progress hidden.
     */
    @Override
    public void showLoading() {
        ShowLoadingCommand showLoadingCommand = new ShowLoadingCommand();
        viewCommands.beforeApply(showLoadingCommand);

        if (hasNotView()) return;

        for (SshKeyHostSelectorView _view : views) {
            _view.showLoading();
        }

        viewCommands.afterApply(showLoadingCommand);
    }

    /**
     * One-shot, so the error reaches one view once and is not shown again when the view is
     * recreated.
     */
    @Override
    public void showLoadError() {
        ShowLoadErrorCommand showLoadErrorCommand = new ShowLoadErrorCommand();
        viewCommands.beforeApply(showLoadErrorCommand);

        if (hasNotView()) return;

        for (SshKeyHostSelectorView _view : views) {
            _view.showLoadError();
        }

        viewCommands.afterApply(showLoadErrorCommand);
    }

    /**
     * One-shot, so closing is attempted once and not repeated on a later attach.
     */
    @Override
    public void closeIfNoBackStack() {
        CloseIfNoBackStackCommand closeIfNoBackStackCommand = new CloseIfNoBackStackCommand();
        viewCommands.beforeApply(closeIfNoBackStackCommand);

        if (hasNotView()) return;

        for (SshKeyHostSelectorView _view : views) {
            _view.closeIfNoBackStack();
        }

        viewCommands.afterApply(closeIfNoBackStackCommand);
    }

    @Override
    public void showContainers(List<ConnectionItem> containersList) {
        // The command keeps the list reference it was given, so a replay hands the view that same
        // list object.
        ShowContainersCommand showContainersCommand = new ShowContainersCommand(containersList);
        viewCommands.beforeApply(showContainersCommand);

        if (hasNotView()) return;

        for (SshKeyHostSelectorView _view : views) {
            _view.showContainers(containersList);
        }

        viewCommands.afterApply(showContainersCommand);
    }

    /**
     * One-shot: the key model and host id travel together in one command, and navigation happens
     * once even if the call arrives while no view is attached.
     */
    @Override
    public void navigateToExport(SshKeyDBModel sshKeyDBModel, long hostId) {
        NavigateToExportCommand navigateToExportCommand = new NavigateToExportCommand(sshKeyDBModel, hostId);
        viewCommands.beforeApply(navigateToExportCommand);

        if (hasNotView()) return;

        for (SshKeyHostSelectorView _view : views) {
            _view.navigateToExport(sshKeyDBModel, hostId);
        }

        viewCommands.afterApply(navigateToExportCommand);
    }

    /**
     * clearHosts and showContainers are different command kinds, so both remain queued; each call
     * moves its own kind to the end, so replay follows the order of the latest calls, e.g.
     * showContainers then clearHosts replays as a filled list that is then cleared.
     */
    @Override
    public void clearHosts() {
        ClearHostsCommand clearHostsCommand = new ClearHostsCommand();
        viewCommands.beforeApply(clearHostsCommand);

        if (hasNotView()) return;

        for (SshKeyHostSelectorView _view : views) {
            _view.clearHosts();
        }

        viewCommands.afterApply(clearHostsCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) return;

        for (SshKeyHostSelectorView _view : views) {
            _view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    /**
     * Each command passes a tag naming the matching view method and the strategy class to
     * ViewCommand, and stores its arguments in final fields for replay.
     */
    public class OnHostHighlightedCommand extends ViewCommand<SshKeyHostSelectorView> {
        public final long hostId;

        OnHostHighlightedCommand(long hostId) {
            super("onHostHighlighted", AddToEndSingleStrategy.class);
            this.hostId = hostId;
        }

        /**
         * Used when commands are replayed to an attaching view, with the host id captured at call
         * time.
         */
        @Override
        public void apply(SshKeyHostSelectorView mvpView) {
            mvpView.onHostHighlighted(hostId);
        }
    }

    /**
     * The stored host id is delivered at most once per queued command because of its strategy.
     */
    public class OnHostChosenCommand extends ViewCommand<SshKeyHostSelectorView> {
        public final long hostId;

        OnHostChosenCommand(long hostId) {
            super("onHostChosen", OneExecutionStateStrategy.class);
            this.hostId = hostId;
        }

        @Override
        public void apply(SshKeyHostSelectorView mvpView) {
            mvpView.onHostChosen(hostId);
        }
    }

    /**
     * Carries no arguments, so replay only repeats the tree setup call, and only its latest queued
     * instance.
     */
    public class SetupHostTreeCommand extends ViewCommand<SshKeyHostSelectorView> {

        SetupHostTreeCommand() {
            super("setupHostTree", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SshKeyHostSelectorView mvpView) {
            mvpView.setupHostTree();
        }
    }

    public class ShowLoadingCommand extends ViewCommand<SshKeyHostSelectorView> {

        ShowLoadingCommand() {
            super("showLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SshKeyHostSelectorView mvpView) {
            mvpView.showLoading();
        }
    }

    public class ShowLoadErrorCommand extends ViewCommand<SshKeyHostSelectorView> {

        ShowLoadErrorCommand() {
            super("showLoadError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SshKeyHostSelectorView mvpView) {
            mvpView.showLoadError();
        }
    }

    public class CloseIfNoBackStackCommand extends ViewCommand<SshKeyHostSelectorView> {

        CloseIfNoBackStackCommand() {
            super("closeIfNoBackStack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SshKeyHostSelectorView mvpView) {
            mvpView.closeIfNoBackStack();
        }
    }

    public class ShowContainersCommand extends ViewCommand<SshKeyHostSelectorView> {
        /**
         * Holds the list passed at call time, without copying it, for later replay.
         */
        public final List<ConnectionItem> containersList;

        ShowContainersCommand(List<ConnectionItem> containersList) {
            super("showContainers", AddToEndSingleStrategy.class);
            this.containersList = containersList;
        }

        @Override
        public void apply(SshKeyHostSelectorView mvpView) {
            mvpView.showContainers(containersList);
        }
    }

    public class NavigateToExportCommand extends ViewCommand<SshKeyHostSelectorView> {
        /**
         * The key model and host id from the call, handed unchanged to the view in apply.
         */
        public final SshKeyDBModel sshKeyDBModel;
        public final long hostId;

        NavigateToExportCommand(SshKeyDBModel sshKeyDBModel, long hostId) {
            super("navigateToExport", OneExecutionStateStrategy.class);
            this.sshKeyDBModel = sshKeyDBModel;
            this.hostId = hostId;
        }

        @Override
        public void apply(SshKeyHostSelectorView mvpView) {
            mvpView.navigateToExport(sshKeyDBModel, hostId);
        }
    }

    /**
     * Argument-free state command, kept once in the queue by its strategy.
     */
    public class ClearHostsCommand extends ViewCommand<SshKeyHostSelectorView> {

        ClearHostsCommand() {
            super("clearHosts", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SshKeyHostSelectorView mvpView) {
            mvpView.clearHosts();
        }
    }

    /**
     * Kept once in the queue, separate from the loading command, so a new view still ends up with
     * progress hidden.
     */
    public class HideProgressCommand extends ViewCommand<SshKeyHostSelectorView> {

        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SshKeyHostSelectorView mvpView) {
            mvpView.hideProgress();
        }
    }
}
