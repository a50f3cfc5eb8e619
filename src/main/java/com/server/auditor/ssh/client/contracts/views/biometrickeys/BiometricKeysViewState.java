/*
 * Implements the view as a command queue: each method wraps the call in a ViewCommand, lets
 * viewCommands apply its strategy, forwards the call to every attached view and then calls
 * afterApply. When no view is attached the method returns before afterApply, so the command waits
 * in the queue and runs at the next attach. Three strategies are used: OneExecutionStateStrategy
 * for navigation, finishing and status messages; AddToEndSingleStrategy for set-up, empty state
 * and the two boolean setters; AddToEndSingleTagStrategy for the progress show and dismiss pair,
 * which share one tag.
 */
package com.server.auditor.ssh.client.contracts.views.biometrickeys;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Records each call as a command before touching any view, so a view that attaches later gets what
 * the strategies kept: the latest value of each setter, and one-shot actions once.
 */
public class BiometricKeysViewState extends MvpViewState<BiometricKeysView> implements BiometricKeysView {

    /**
     * Queued under OneExecutionStateStrategy, so the not-supported message is shown once and not
     * again when the screen attaches a second time.
     */
    @Override
    public void showNotSupported() {
        ShowNotSupportedCommand showNotSupportedCommand = new ShowNotSupportedCommand();
        viewCommands.beforeApply(showNotSupportedCommand);

        if (hasNotView()) return;

        for (BiometricKeysView _view : views) {
            _view.showNotSupported();
        }

        viewCommands.afterApply(showNotSupportedCommand);
    }

    /**
     * Like showNotSupported, delivered once; nothing keeps it for a later attach after it has been
     * applied.
     */
    @Override
    public void showBiometricUnavailable() {
        ShowBiometricUnavailableCommand showBiometricUnavailableCommand = new ShowBiometricUnavailableCommand();
        viewCommands.beforeApply(showBiometricUnavailableCommand);

        if (hasNotView()) return;

        for (BiometricKeysView _view : views) {
            _view.showBiometricUnavailable();
        }

        viewCommands.afterApply(showBiometricUnavailableCommand);
    }

    /**
     * A navigation requested with no view attached is kept and opens the editor on attach; two
     * such calls queue two navigations.
     */
    @Override
    public void navigateToKeyEdit(SshKeyDBModel sshKey) {
        NavigateToKeyEditCommand navigateToKeyEditCommand = new NavigateToKeyEditCommand(sshKey);
        viewCommands.beforeApply(navigateToKeyEditCommand);

        if (hasNotView()) return;

        for (BiometricKeysView _view : views) {
            _view.navigateToKeyEdit(sshKey);
        }

        viewCommands.afterApply(navigateToKeyEditCommand);
    }

    /**
     * Shares the tag keyGenerationProgressDialog with dismissProgressDialog; whichever of the two
     * was called last is the only one a reattached view replays.
     */
    @Override
    public void showKeyGenerationProgress() {
        ShowKeyGenerationProgressCommand showKeyGenerationProgressCommand = new ShowKeyGenerationProgressCommand();
        viewCommands.beforeApply(showKeyGenerationProgressCommand);

        if (hasNotView()) return;

        for (BiometricKeysView _view : views) {
            _view.showKeyGenerationProgress();
        }

        viewCommands.afterApply(showKeyGenerationProgressCommand);
    }

    /**
     * Runs once per call; if it and finishActivity are both queued while no view is attached, they
     * run in call order on attach.
     */
    @Override
    public void onKeyGenerated() {
        OnKeyGeneratedCommand onKeyGeneratedCommand = new OnKeyGeneratedCommand();
        viewCommands.beforeApply(onKeyGeneratedCommand);

        if (hasNotView()) return;

        for (BiometricKeysView _view : views) {
            _view.onKeyGenerated();
        }

        viewCommands.afterApply(onKeyGeneratedCommand);
    }

    @Override
    public void finishActivity() {
        FinishActivityCommand finishActivityCommand = new FinishActivityCommand();
        viewCommands.beforeApply(finishActivityCommand);

        if (hasNotView()) return;

        for (BiometricKeysView _view : views) {
            _view.finishActivity();
        }

        viewCommands.afterApply(finishActivityCommand);
    }

    /**
     * Kept and replayed on every attach; a repeated call moves it behind commands queued since, so
     * on reattach set-up would then run after the latest setters.
     */
    @Override
    public void setupViews() {
        SetupViewsCommand setupViewsCommand = new SetupViewsCommand();
        viewCommands.beforeApply(setupViewsCommand);

        if (hasNotView()) return;

        for (BiometricKeysView _view : views) {
            _view.setupViews();
        }

        viewCommands.afterApply(setupViewsCommand);
    }

    @Override
    public void openNoteLink() {
        OpenNoteLinkCommand openNoteLinkCommand = new OpenNoteLinkCommand();
        viewCommands.beforeApply(openNoteLinkCommand);

        if (hasNotView()) return;

        for (BiometricKeysView _view : views) {
            _view.openNoteLink();
        }

        viewCommands.afterApply(openNoteLinkCommand);
    }

    /**
     * errorCode is stored in the command, so a finish requested while no view is attached still
     * reports the same code when a view attaches.
     */
    @Override
    public void finishActivityOnError(int errorCode) {
        FinishActivityOnErrorCommand finishActivityOnErrorCommand = new FinishActivityOnErrorCommand(errorCode);
        viewCommands.beforeApply(finishActivityOnErrorCommand);

        if (hasNotView()) return;

        for (BiometricKeysView _view : views) {
            _view.finishActivityOnError(errorCode);
        }

        viewCommands.afterApply(finishActivityOnErrorCommand);
    }

    /**
     * Called with no view attached, the dismiss is what stays queued and it is replayed on each
     * attach, since AddToEndSingleTagStrategy never removes a command after applying it.
     */
    @Override
    public void dismissProgressDialog() {
        DismissProgressDialogCommand dismissProgressDialogCommand = new DismissProgressDialogCommand();
        viewCommands.beforeApply(dismissProgressDialogCommand);

        if (hasNotView()) return;

        for (BiometricKeysView _view : views) {
            _view.dismissProgressDialog();
        }

        viewCommands.afterApply(dismissProgressDialogCommand);
    }

    /**
     * Kept and replayed on every attach, independently of setupViews, since each command class
     * keeps its own single entry.
     */
    @Override
    public void onEmptyState() {
        OnEmptyStateCommand onEmptyStateCommand = new OnEmptyStateCommand();
        viewCommands.beforeApply(onEmptyStateCommand);

        if (hasNotView()) return;

        for (BiometricKeysView _view : views) {
            _view.onEmptyState();
        }

        viewCommands.afterApply(onEmptyStateCommand);
    }

    /**
     * Only the newest value survives: setNotEnrolledVisible(true) then
     * setNotEnrolledVisible(false) leaves one command holding false, so a reattached view hides
     * the notice.
     */
    @Override
    public void setNotEnrolledVisible(boolean visible) {
        SetNotEnrolledVisibleCommand setNotEnrolledVisibleCommand = new SetNotEnrolledVisibleCommand(visible);
        viewCommands.beforeApply(setNotEnrolledVisibleCommand);

        if (hasNotView()) return;

        for (BiometricKeysView _view : views) {
            _view.setNotEnrolledVisible(visible);
        }

        viewCommands.afterApply(setNotEnrolledVisibleCommand);
    }

    /**
     * Same rule as the not-enrolled notice: only the newest flag is replayed, so after false,
     * true, false a reattached view gets false.
     */
    @Override
    public void setButtonsEnabled(boolean enabled) {
        SetButtonsEnabledCommand setButtonsEnabledCommand = new SetButtonsEnabledCommand(enabled);
        viewCommands.beforeApply(setButtonsEnabledCommand);

        if (hasNotView()) return;

        for (BiometricKeysView _view : views) {
            _view.setButtonsEnabled(enabled);
        }

        viewCommands.afterApply(setButtonsEnabledCommand);
    }

    /**
     * Every one-shot command passes its method name as tag; OneExecutionStateStrategy does not use
     * the tag, it only appends the command and later removes it.
     */
    public class ShowNotSupportedCommand extends ViewCommand<BiometricKeysView> {

        ShowNotSupportedCommand() {
            super("showNotSupported", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(BiometricKeysView mvpView) {
            mvpView.showNotSupported();
        }
    }

    public class ShowBiometricUnavailableCommand extends ViewCommand<BiometricKeysView> {

        ShowBiometricUnavailableCommand() {
            super("showBiometricUnavailable", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(BiometricKeysView mvpView) {
            mvpView.showBiometricUnavailable();
        }
    }

    /**
     * The key is read from this field when the command is replayed, so the view receives the same
     * object reference that was passed to navigateToKeyEdit.
     */
    public class NavigateToKeyEditCommand extends ViewCommand<BiometricKeysView> {
        public final SshKeyDBModel sshKey;

        NavigateToKeyEditCommand(SshKeyDBModel sshKey) {
            super("navigateToKeyEdit", OneExecutionStateStrategy.class);
            this.sshKey = sshKey;
        }

        @Override
        public void apply(BiometricKeysView mvpView) {
            mvpView.navigateToKeyEdit(sshKey);
        }
    }

    public class ShowKeyGenerationProgressCommand extends ViewCommand<BiometricKeysView> {

        ShowKeyGenerationProgressCommand() {
            // The tag, not the method name, is the key here: AddToEndSingleTagStrategy removes any
            // queued command with the same tag, which DismissProgressDialogCommand also uses.
            super("keyGenerationProgressDialog", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(BiometricKeysView mvpView) {
            mvpView.showKeyGenerationProgress();
        }
    }

    public class OnKeyGeneratedCommand extends ViewCommand<BiometricKeysView> {

        OnKeyGeneratedCommand() {
            super("onKeyGenerated", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(BiometricKeysView mvpView) {
            mvpView.onKeyGenerated();
        }
    }

    public class FinishActivityCommand extends ViewCommand<BiometricKeysView> {

        FinishActivityCommand() {
            // A finish requested while no view was attached happens once at the next attach and is
            // not repeated on later attaches.
            super("finishActivity", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(BiometricKeysView mvpView) {
            mvpView.finishActivity();
        }
    }

    public class SetupViewsCommand extends ViewCommand<BiometricKeysView> {

        SetupViewsCommand() {
            super("setupViews", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BiometricKeysView mvpView) {
            mvpView.setupViews();
        }
    }

    public class OpenNoteLinkCommand extends ViewCommand<BiometricKeysView> {

        OpenNoteLinkCommand() {
            // Opens the note link once per call; calls queued while no view is attached each run
            // on attach.
            super("openNoteLink", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(BiometricKeysView mvpView) {
            mvpView.openNoteLink();
        }
    }

    public class FinishActivityOnErrorCommand extends ViewCommand<BiometricKeysView> {
        public final int errorCode;

        FinishActivityOnErrorCommand(int errorCode) {
            super("finishActivityOnError", OneExecutionStateStrategy.class);
            this.errorCode = errorCode;
        }

        @Override
        public void apply(BiometricKeysView mvpView) {
            mvpView.finishActivityOnError(errorCode);
        }
    }

    public class DismissProgressDialogCommand extends ViewCommand<BiometricKeysView> {

        DismissProgressDialogCommand() {
            // Same tag as ShowKeyGenerationProgressCommand, so calling dismiss after show removes
            // the queued show: a view attaching afterwards replays only the dismiss and does not
            // reopen the dialog.
            super("keyGenerationProgressDialog", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(BiometricKeysView mvpView) {
            mvpView.dismissProgressDialog();
        }
    }

    public class OnEmptyStateCommand extends ViewCommand<BiometricKeysView> {

        OnEmptyStateCommand() {
            super("onEmptyState", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BiometricKeysView mvpView) {
            mvpView.onEmptyState();
        }
    }

    public class SetNotEnrolledVisibleCommand extends ViewCommand<BiometricKeysView> {
        public final boolean visible;

        SetNotEnrolledVisibleCommand(boolean visible) {
            super("setNotEnrolledVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BiometricKeysView mvpView) {
            mvpView.setNotEnrolledVisible(visible);
        }
    }

    public class SetButtonsEnabledCommand extends ViewCommand<BiometricKeysView> {
        public final boolean enabled;

        SetButtonsEnabledCommand(boolean enabled) {
            super("setButtonsEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(BiometricKeysView mvpView) {
            mvpView.setButtonsEnabled(enabled);
        }
    }
}
