/*
 * Stands between the debug panel's presenter and its attached views. Each method wraps its
 * arguments in a command, records it in viewCommands, calls the same method on every attached
 * view, and then reports it as applied. Setters, the radio selection and the initial state use
 * AddToEndSingleStrategy, while the snackbars and dialogs use OneExecutionStateStrategy. Every
 * command keeps its arguments in final fields so that a replay sends what the original call sent.
 */
package com.server.auditor.ssh.client.debug;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for the debug panel: the switches' and the mode's values are kept for a re-attached view, the samples are shown once.
 */
public class DebugPanelViewState extends MvpViewState<DebugPanelView> implements DebugPanelView {
    @Override
    public void setDataSharedChecked(boolean isChecked) {
        // The argument is captured in the command, so a later replay uses the value from this
        // call, not whatever is current then.
        SetDataSharedCheckedCommand command = new SetDataSharedCheckedCommand(isChecked);
        // Recorded first, so the value is kept even when no view is attached.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DebugPanelView view : views) {
            view.setDataSharedChecked(isChecked);
        }
        // Reached only when at least one view received the call.
        viewCommands.afterApply(command);
    }

    public class SetDataSharedCheckedCommand extends ViewCommand<DebugPanelView> {
        /**
         * Fixed at construction, so the replayed value cannot drift from the one sent.
         */
        public final boolean isChecked;

        SetDataSharedCheckedCommand(boolean isChecked) {
            // AddToEndSingleStrategy removes earlier commands of this class before queuing this
            // one. For example, setDataSharedChecked(true) followed by setDataSharedChecked(false)
            // leaves only false queued, and a re-attached view shows the switch off.
            super("setDataSharedChecked", AddToEndSingleStrategy.class);
            this.isChecked = isChecked;
        }

        @Override
        public void apply(DebugPanelView view) {
            view.setDataSharedChecked(isChecked);
        }
    }

    @Override
    public void setDebugFlagChecked(boolean isChecked) {
        // Each switch has its own command class, so the switches' queued values never replace one
        // another.
        SetDebugFlagCheckedCommand command = new SetDebugFlagCheckedCommand(isChecked);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DebugPanelView view : views) {
            view.setDebugFlagChecked(isChecked);
        }
        viewCommands.afterApply(command);
    }

    public class SetDebugFlagCheckedCommand extends ViewCommand<DebugPanelView> {
        public final boolean isChecked;

        SetDebugFlagCheckedCommand(boolean isChecked) {
            super("setDebugFlagChecked", AddToEndSingleStrategy.class);
            this.isChecked = isChecked;
        }

        @Override
        public void apply(DebugPanelView view) {
            view.setDebugFlagChecked(isChecked);
        }
    }

    @Override
    public void setDebugModeChecked(boolean isChecked) {
        // As with the other setters, the latest debug-mode value is the one replayed.
        SetDebugModeCheckedCommand command = new SetDebugModeCheckedCommand(isChecked);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DebugPanelView view : views) {
            view.setDebugModeChecked(isChecked);
        }
        viewCommands.afterApply(command);
    }

    public class SetDebugModeCheckedCommand extends ViewCommand<DebugPanelView> {
        public final boolean isChecked;

        SetDebugModeCheckedCommand(boolean isChecked) {
            super("setDebugModeChecked", AddToEndSingleStrategy.class);
            this.isChecked = isChecked;
        }

        @Override
        public void apply(DebugPanelView view) {
            view.setDebugModeChecked(isChecked);
        }
    }

    @Override
    public void setFlagChecked(boolean isChecked) {
        // setFlagChecked and setPresenterFlagChecked are separate classes, so setting one leaves
        // the other's queued value in place.
        SetFlagCheckedCommand command = new SetFlagCheckedCommand(isChecked);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DebugPanelView view : views) {
            view.setFlagChecked(isChecked);
        }
        viewCommands.afterApply(command);
    }

    public class SetFlagCheckedCommand extends ViewCommand<DebugPanelView> {
        public final boolean isChecked;

        SetFlagCheckedCommand(boolean isChecked) {
            // Each call moves its class to the end of the queue, so replay order follows the order
            // of the latest calls.
            super("setFlagChecked", AddToEndSingleStrategy.class);
            this.isChecked = isChecked;
        }

        @Override
        public void apply(DebugPanelView view) {
            view.setFlagChecked(isChecked);
        }
    }

    @Override
    public void setPresenterFlagChecked(boolean isChecked) {
        SetPresenterFlagCheckedCommand command = new SetPresenterFlagCheckedCommand(isChecked);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DebugPanelView view : views) {
            view.setPresenterFlagChecked(isChecked);
        }
        viewCommands.afterApply(command);
    }

    public class SetPresenterFlagCheckedCommand extends ViewCommand<DebugPanelView> {
        public final boolean isChecked;

        SetPresenterFlagCheckedCommand(boolean isChecked) {
            super("setPresenterFlagChecked", AddToEndSingleStrategy.class);
            this.isChecked = isChecked;
        }

        @Override
        public void apply(DebugPanelView view) {
            view.setPresenterFlagChecked(isChecked);
        }
    }

    @Override
    public void setSettingChecked(boolean isChecked) {
        // The setting switch follows the same rule: only the newest value survives in the queue.
        SetSettingCheckedCommand command = new SetSettingCheckedCommand(isChecked);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DebugPanelView view : views) {
            view.setSettingChecked(isChecked);
        }
        viewCommands.afterApply(command);
    }

    public class SetSettingCheckedCommand extends ViewCommand<DebugPanelView> {
        public final boolean isChecked;

        SetSettingCheckedCommand(boolean isChecked) {
            super("setSettingChecked", AddToEndSingleStrategy.class);
            this.isChecked = isChecked;
        }

        @Override
        public void apply(DebugPanelView view) {
            view.setSettingChecked(isChecked);
        }
    }

    @Override
    public void showDialogFragment() {
        // A sample dialog is an event, not state: it is shown on the call and not again when a
        // view re-attaches.
        ShowDialogFragmentCommand command = new ShowDialogFragmentCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DebugPanelView view : views) {
            view.showDialogFragment();
        }
        viewCommands.afterApply(command);
    }

    public class ShowDialogFragmentCommand extends ViewCommand<DebugPanelView> {
        ShowDialogFragmentCommand() {
            // OneExecutionStateStrategy runs the command once on an attached view and then drops
            // it; if called with no view attached, it waits for the next attach.
            super("showDialogFragment", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DebugPanelView view) {
            view.showDialogFragment();
        }
    }

    @Override
    public void showChangingPasswordDialog() {
        ShowChangingPasswordDialogCommand command = new ShowChangingPasswordDialogCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DebugPanelView view : views) {
            view.showChangingPasswordDialog();
        }
        viewCommands.afterApply(command);
    }

    public class ShowChangingPasswordDialogCommand extends ViewCommand<DebugPanelView> {
        ShowChangingPasswordDialogCommand() {
            // Also once-only, so a re-attached view does not open the password dialog a second
            // time.
            super("showChangingPasswordDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DebugPanelView view) {
            view.showChangingPasswordDialog();
        }
    }

    @Override
    public void showInfoSnackbar() {
        // Each call shows its own snackbar; two calls in a row show two, since this strategy
        // merges nothing.
        ShowInfoSnackbarCommand command = new ShowInfoSnackbarCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DebugPanelView view : views) {
            view.showInfoSnackbar();
        }
        viewCommands.afterApply(command);
    }

    public class ShowInfoSnackbarCommand extends ViewCommand<DebugPanelView> {
        ShowInfoSnackbarCommand() {
            super("showInfoSnackbar", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DebugPanelView view) {
            view.showInfoSnackbar();
        }
    }

    @Override
    public void showSuccessSnackbar() {
        ShowSuccessSnackbarCommand command = new ShowSuccessSnackbarCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DebugPanelView view : views) {
            view.showSuccessSnackbar();
        }
        viewCommands.afterApply(command);
    }

    public class ShowSuccessSnackbarCommand extends ViewCommand<DebugPanelView> {
        ShowSuccessSnackbarCommand() {
            super("showSuccessSnackbar", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DebugPanelView view) {
            view.showSuccessSnackbar();
        }
    }

    @Override
    public void showErrorSnackbar() {
        ShowErrorSnackbarCommand command = new ShowErrorSnackbarCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DebugPanelView view : views) {
            view.showErrorSnackbar();
        }
        viewCommands.afterApply(command);
    }

    public class ShowErrorSnackbarCommand extends ViewCommand<DebugPanelView> {
        ShowErrorSnackbarCommand() {
            // An error snackbar missed while no view was attached is shown on the next attach and
            // then dropped.
            super("showErrorSnackbar", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(DebugPanelView view) {
            view.showErrorSnackbar();
        }
    }

    @Override
    public void selectRadioOption(int path) {
        // The int is passed through unchanged; this class neither reads nor checks it.
        SelectRadioOptionCommand command = new SelectRadioOptionCommand(path);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DebugPanelView view : views) {
            view.selectRadioOption(path);
        }
        viewCommands.afterApply(command);
    }

    public class SelectRadioOptionCommand extends ViewCommand<DebugPanelView> {
        public final int path;

        SelectRadioOptionCommand(int path) {
            // Only the latest selection stays queued, so replay selects the option chosen last.
            super("selectRadioOption", AddToEndSingleStrategy.class);
            this.path = path;
        }

        @Override
        public void apply(DebugPanelView view) {
            view.selectRadioOption(path);
        }
    }

    @Override
    public void showInitialState() {
        // The view's default method does nothing, so for such a view this command only takes a
        // place in the queue.
        ShowInitialStateCommand command = new ShowInitialStateCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DebugPanelView view : views) {
            view.showInitialState();
        }
        viewCommands.afterApply(command);
    }

    public class ShowInitialStateCommand extends ViewCommand<DebugPanelView> {
        ShowInitialStateCommand() {
            // Kept with AddToEndSingleStrategy, so it is replayed once on every attach, at the
            // queue position of its latest call.
            super("showInitialState", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(DebugPanelView view) {
            view.showInitialState();
        }
    }
}
