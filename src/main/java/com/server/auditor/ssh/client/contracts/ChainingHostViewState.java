/*
 * Turns each ChainingHostView call into a command, records it in viewCommands and forwards it to
 * every attached view. The strategy on each command sets what a view that attaches later is
 * replayed. AddToEndSingleStrategy keeps the newest command of its class,
 * AddToEndSingleTagStrategy keeps the newest command with a given tag, and
 * OneExecutionStateStrategy holds a command only until one view has received it. The host list and
 * the empty-list state share the tag "chainingHosts", so each replaces the other.
 */
package com.server.auditor.ssh.client.contracts;

import android.text.SpannableStringBuilder;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import java.util.ArrayList;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import osmodel.ChainingHostList;

/**
 * Moxy view state for ChainingHostView: the screen set-up, the final host and the chain are kept
 * for a recreated view (the chain and its empty state under one tag); navigation and results run
 * once.
 */
public class ChainingHostViewState extends MvpViewState<ChainingHostView> implements ChainingHostView {

    public class InitViewCommand extends ViewCommand<ChainingHostView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ChainingHostView view) {
            view.initView();
        }
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        // beforeApply runs before the view check so the command is stored even when no view is
        // attached.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            // Leaving before afterApply keeps one-execution commands queued for the next view.
            return;
        }

        for (ChainingHostView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Hiding the loader runs once: if it is called while no view is attached it waits for the next
     * attach, and after delivery it is removed, so a later re-attach does not hide a loader again.
     */
    public class HideLoadingCommand extends ViewCommand<ChainingHostView> {
        HideLoadingCommand() {
            super("hideLoading", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChainingHostView view) {
            view.hideLoading();
        }
    }

    @Override
    public void hideLoading() {
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ChainingHostView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Shares the tag "chainingHosts" with ShowEmptyHostsCommand; calling showChainingHosts(hosts)
     * and then showEmptyHosts() leaves only the empty-state command, so a re-attached view sees
     * the empty state and not the stale list.
     */
    public class ShowChainingHostsCommand extends ViewCommand<ChainingHostView> {
        public final ArrayList<Host> hosts;

        ShowChainingHostsCommand(ArrayList<Host> hosts) {
            super("chainingHosts", AddToEndSingleTagStrategy.class);
            // The list reference itself is stored, so changes made to that list after this call
            // also show up when the command is replayed.
            this.hosts = hosts;
        }

        @Override
        public void apply(ChainingHostView view) {
            view.showChainingHosts(hosts);
        }
    }

    @Override
    public void showChainingHosts(ArrayList<Host> hosts) {
        ShowChainingHostsCommand command = new ShowChainingHostsCommand(hosts);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ChainingHostView view : views) {
            view.showChainingHosts(hosts);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Opening host selection is navigation, so it runs once; the HostSelection argument named tag
     * is only passed through and is not the Moxy strategy tag.
     */
    public class ShowHostSelectionCommand extends ViewCommand<ChainingHostView> {
        public final ChainingHostList.HostSelection tag;

        ShowHostSelectionCommand(ChainingHostList.HostSelection tag) {
            super("showHostSelection", OneExecutionStateStrategy.class);
            this.tag = tag;
        }

        @Override
        public void apply(ChainingHostView view) {
            view.showHostSelection(tag);
        }
    }

    @Override
    public void showHostSelection(ChainingHostList.HostSelection tag) {
        ShowHostSelectionCommand command = new ShowHostSelectionCommand(tag);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ChainingHostView view : views) {
            view.showHostSelection(tag);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Only the newest message is kept, and it is reapplied on each re-attach until another
     * showMessage replaces it.
     */
    public class ShowMessageCommand extends ViewCommand<ChainingHostView> {
        public final SpannableStringBuilder message;

        ShowMessageCommand(SpannableStringBuilder message) {
            super("showMessage", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ChainingHostView view) {
            view.showMessage(message);
        }
    }

    @Override
    public void showMessage(SpannableStringBuilder message) {
        ShowMessageCommand command = new ShowMessageCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ChainingHostView view : views) {
            view.showMessage(message);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Carries no data; its shared tag lets it replace a stored host list and be replaced by the
     * next showChainingHosts.
     */
    public class ShowEmptyHostsCommand extends ViewCommand<ChainingHostView> {
        ShowEmptyHostsCommand() {
            super("chainingHosts", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ChainingHostView view) {
            view.showEmptyHosts();
        }
    }

    @Override
    public void showEmptyHosts() {
        ShowEmptyHostsCommand command = new ShowEmptyHostsCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ChainingHostView view : views) {
            view.showEmptyHosts();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Kept under its own class, so a stored error is replayed alongside whichever of the host list
     * or the empty state is current.
     */
    public class ShowErrorMessageCommand extends ViewCommand<ChainingHostView> {
        public final String message;

        ShowErrorMessageCommand(String message) {
            super("showErrorMessage", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ChainingHostView view) {
            view.showErrorMessage(message);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        ShowErrorMessageCommand command = new ShowErrorMessageCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ChainingHostView view : views) {
            view.showErrorMessage(message);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Removal runs once, so replaying it cannot remove hosts twice; the identifiers array is
     * stored by reference, not copied.
     */
    public class RemoveHostsCommand extends ViewCommand<ChainingHostView> {
        public final long[] identifiers;

        RemoveHostsCommand(long[] identifiers) {
            super("removeHosts", OneExecutionStateStrategy.class);
            this.identifiers = identifiers;
        }

        @Override
        public void apply(ChainingHostView view) {
            view.removeHosts(identifiers);
        }
    }

    @Override
    public void removeHosts(long[] identifiers) {
        RemoveHostsCommand command = new RemoveHostsCommand(identifiers);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ChainingHostView view : views) {
            view.removeHosts(identifiers);
        }

        // afterApply removes the command here because its strategy is one-execution.
        viewCommands.afterApply(command);
    }

    /**
     * Opening the details of one chain host is a one-time navigation, delivered to the first view
     * available.
     */
    public class ShowChainingHostDetailsCommand extends ViewCommand<ChainingHostView> {
        public final ChainingHost hostDetails;

        ShowChainingHostDetailsCommand(ChainingHost hostDetails) {
            super("showChainingHostDetails", OneExecutionStateStrategy.class);
            this.hostDetails = hostDetails;
        }

        @Override
        public void apply(ChainingHostView view) {
            view.showChainingHostDetails(hostDetails);
        }
    }

    @Override
    public void showChainingHostDetails(ChainingHost hostDetails) {
        ShowChainingHostDetailsCommand command = new ShowChainingHostDetailsCommand(hostDetails);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ChainingHostView view : views) {
            view.showChainingHostDetails(hostDetails);
        }

        viewCommands.afterApply(command);
    }
}
