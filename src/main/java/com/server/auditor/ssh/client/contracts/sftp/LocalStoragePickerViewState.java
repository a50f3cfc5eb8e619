/*
 * Sits between a presenter and any attached LocalStoragePickerView. Each interface call is wrapped
 * in a command, recorded through viewCommands, forwarded to every view in views, and then finished
 * with afterApply. Each command names a strategy that decides whether it is kept or dropped. A
 * view that attaches later, for example after recreation, is therefore brought back to the
 * recorded state, while one-shot actions such as opening the picker or selecting a host run only
 * once.
 */
package com.server.auditor.ssh.client.contracts.sftp;

import com.server.auditor.ssh.client.models.Host;
import java.util.List;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state of the local-storage picker: each call is recorded, then forwarded to attached views.
 */
public class LocalStoragePickerViewState extends MvpViewState<LocalStoragePickerView> implements LocalStoragePickerView {

    /**
     * Kept with AddToEndSingleStrategy, so a view that attaches later has its click listeners
     * wired again. Repeated calls leave a single recorded command.
     */
    @Override
    public void setupClickListeners() {
        SetupClickListenersCommand command = new SetupClickListenersCommand();
        // Recording comes before the view check, so the command is queued even when no view is
        // attached and is replayed to the next one.
        viewCommands.beforeApply(command);

        // Returning here skips afterApply, so a one-shot command stays queued until a view
        // attaches and runs it.
        if (hasNotView()) {
            return;
        }

        for (LocalStoragePickerView view : views) {
            view.setupClickListeners();
        }

        // Under the one-shot strategy this drops the command the loop just delivered. Under the
        // kept strategy it leaves the queue as it is.
        viewCommands.afterApply(command);
    }

    /**
     * apply is used when Moxy replays the queue to a newly attached view. The live path above
     * calls the views directly.
     */
    public class SetupClickListenersCommand extends ViewCommand<LocalStoragePickerView> {
        SetupClickListenersCommand() {
            super("setupClickListeners", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(LocalStoragePickerView view) {
            view.setupClickListeners();
        }
    }

    /**
     * One-shot: each call opens the picker once on every attached view and is not replayed. With
     * no view attached it waits for the next one.
     */
    @Override
    public void openDirectoryPicker() {
        OpenDirectoryPickerCommand command = new OpenDirectoryPickerCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (LocalStoragePickerView view : views) {
            view.openDirectoryPicker();
        }

        viewCommands.afterApply(command);
    }

    public class OpenDirectoryPickerCommand extends ViewCommand<LocalStoragePickerView> {
        OpenDirectoryPickerCommand() {
            super("openDirectoryPicker", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LocalStoragePickerView view) {
            view.openDirectoryPicker();
        }
    }

    /**
     * The list is stored by reference and not copied here, so changes made to it after this call
     * also show when the command is replayed.
     */
    @Override
    public void showDirectories(List<CharSequence> directories) {
        ShowDirectoriesCommand command = new ShowDirectoriesCommand(directories);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (LocalStoragePickerView view : views) {
            view.showDirectories(directories);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Kept: only the newest directory list survives for replay, and a second call replaces the
     * first.
     */
    public class ShowDirectoriesCommand extends ViewCommand<LocalStoragePickerView> {
        public final List<CharSequence> directories;

        ShowDirectoriesCommand(List<CharSequence> directories) {
            super("showDirectories", AddToEndSingleStrategy.class);
            this.directories = directories;
        }

        @Override
        public void apply(LocalStoragePickerView view) {
            view.showDirectories(directories);
        }
    }

    /**
     * Kept like the other setters, so a view attaching after loading ended is told again to hide
     * its loading state.
     */
    @Override
    public void hideLoading() {
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (LocalStoragePickerView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(command);
    }

    public class HideLoadingCommand extends ViewCommand<LocalStoragePickerView> {
        HideLoadingCommand() {
            super("hideLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(LocalStoragePickerView view) {
            view.hideLoading();
        }
    }

    /**
     * One-shot: the Host goes to the attached views once and is passed through as given, null
     * included.
     */
    @Override
    public void selectHost(Host host) {
        SelectHostCommand command = new SelectHostCommand(host);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (LocalStoragePickerView view : views) {
            view.selectHost(host);
        }

        viewCommands.afterApply(command);
    }

    public class SelectHostCommand extends ViewCommand<LocalStoragePickerView> {
        public final Host host;

        SelectHostCommand(Host host) {
            super("selectHost", OneExecutionStateStrategy.class);
            this.host = host;
        }

        @Override
        public void apply(LocalStoragePickerView view) {
            view.selectHost(host);
        }
    }
}
