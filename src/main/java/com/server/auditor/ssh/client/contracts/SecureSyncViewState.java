/*
 * Mirrors SecureSyncView calls into a command queue so that a view which detaches and returns can
 * be rebuilt. Every method builds a command, queues it with beforeApply, and returns early if no
 * view is attached; otherwise it calls each attached view and then calls afterApply. Six of the
 * seven commands use AddToEndSingleStrategy, so the queue holds at most one entry per tag, with
 * the newest moved to the end; navigateBack alone is removed after it runs. On attach, entries
 * replay in queue order, and that order decides the outcome of paired calls such as show and hide.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for the secure-sync setup: what it shows is kept for a re-attached view, going back is delivered once.
 */
public class SecureSyncViewState extends MvpViewState<SecureSyncView> implements SecureSyncView {
    @Override
    public void showDescription() {
        ShowDescriptionCommand command = new ShowDescriptionCommand();
        // The command is queued before the view check, so a description requested while no view is
        // attached is still shown when one attaches.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SecureSyncView view : views) {
            view.showDescription();
        }
        viewCommands.afterApply(command);
    }

    public class ShowDescriptionCommand extends ViewCommand<SecureSyncView> {
        ShowDescriptionCommand() {
            super("showDescription", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SecureSyncView view) {
            view.showDescription();
        }
    }

    @Override
    public void showSecureSyncInfo() {
        ShowSecureSyncInfoCommand command = new ShowSecureSyncInfoCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SecureSyncView view : views) {
            view.showSecureSyncInfo();
        }
        viewCommands.afterApply(command);
    }

    /**
     * showSecureSyncInfo and hideSecureSyncInfo have different tags, so both can sit in the queue
     * at once and only their order matters. For example, show then hide gives [..., show, hide]
     * and a new view ends hidden; a later show is moved to the end, giving [..., hide, show], and
     * the view ends showing.
     */
    public class ShowSecureSyncInfoCommand extends ViewCommand<SecureSyncView> {
        ShowSecureSyncInfoCommand() {
            super("showSecureSyncInfo", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SecureSyncView view) {
            view.showSecureSyncInfo();
        }
    }

    @Override
    public void hideSecureSyncInfo() {
        HideSecureSyncInfoCommand command = new HideSecureSyncInfoCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SecureSyncView view : views) {
            view.hideSecureSyncInfo();
        }
        viewCommands.afterApply(command);
    }

    /**
     * It shares nothing with ShowSecureSyncInfoCommand except its position in the queue; replaying
     * both in order leaves the view in whichever state was asked for last.
     */
    public class HideSecureSyncInfoCommand extends ViewCommand<SecureSyncView> {
        HideSecureSyncInfoCommand() {
            super("hideSecureSyncInfo", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SecureSyncView view) {
            view.hideSecureSyncInfo();
        }
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SecureSyncView view : views) {
            view.initView();
        }
        viewCommands.afterApply(command);
    }

    public class InitViewCommand extends ViewCommand<SecureSyncView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SecureSyncView view) {
            view.initView();
        }
    }

    @Override
    public void setCheckboxChecked(boolean checked) {
        SetCheckboxCheckedCommand command = new SetCheckboxCheckedCommand(checked);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SecureSyncView view : views) {
            view.setCheckboxChecked(checked);
        }
        viewCommands.afterApply(command);
    }

    /**
     * checked is captured at call time, and the tag ignores the value. So setCheckboxChecked(true)
     * followed by setCheckboxChecked(false) leaves only the false command, which is all a new view
     * receives.
     */
    public class SetCheckboxCheckedCommand extends ViewCommand<SecureSyncView> {
        public final boolean checked;

        SetCheckboxCheckedCommand(boolean checked) {
            super("setCheckboxChecked", AddToEndSingleStrategy.class);
            this.checked = checked;
        }

        @Override
        public void apply(SecureSyncView view) {
            view.setCheckboxChecked(checked);
        }
    }

    @Override
    public void navigateBack() {
        NavigateBackCommand command = new NavigateBackCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SecureSyncView view : views) {
            view.navigateBack();
        }
        viewCommands.afterApply(command);
    }

    /**
     * It is queued like the others, then dropped by afterApply once applied, so a returning view
     * is not sent back a second time. If no view is attached, it waits and navigates the first
     * view that attaches.
     */
    public class NavigateBackCommand extends ViewCommand<SecureSyncView> {
        NavigateBackCommand() {
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SecureSyncView view) {
            view.navigateBack();
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        SetProgressVisibleCommand command = new SetProgressVisibleCommand(visible);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SecureSyncView view : views) {
            view.setProgressVisible(visible);
        }
        viewCommands.afterApply(command);
    }

    /**
     * The same one-entry-per-tag rule as the checkbox applies: only the latest visible value
     * survives for replay.
     */
    public class SetProgressVisibleCommand extends ViewCommand<SecureSyncView> {
        public final boolean visible;

        SetProgressVisibleCommand(boolean visible) {
            super("setProgressVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(SecureSyncView view) {
            view.setProgressVisible(visible);
        }
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        SetButtonEnabledCommand command = new SetButtonEnabledCommand(enabled);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SecureSyncView view : views) {
            view.setButtonEnabled(enabled);
        }
        viewCommands.afterApply(command);
    }

    /**
     * enabled is the button's state only; setSyncEnabled keeps its own entry under a different
     * tag, so replay restores both flags independently.
     */
    public class SetButtonEnabledCommand extends ViewCommand<SecureSyncView> {
        public final boolean enabled;

        SetButtonEnabledCommand(boolean enabled) {
            super("setButtonEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(SecureSyncView view) {
            view.setButtonEnabled(enabled);
        }
    }

    @Override
    public void setSyncEnabled(boolean enabled) {
        SetSyncEnabledCommand command = new SetSyncEnabledCommand(enabled);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SecureSyncView view : views) {
            view.setSyncEnabled(enabled);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Each replayed command carries the value from its last call. For example,
     * setSyncEnabled(true) followed by setButtonEnabled(false) replays as sync on, then button
     * off, in that order.
     */
    public class SetSyncEnabledCommand extends ViewCommand<SecureSyncView> {
        public final boolean enabled;

        SetSyncEnabledCommand(boolean enabled) {
            super("setSyncEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(SecureSyncView view) {
            view.setSyncEnabled(enabled);
        }
    }
}
