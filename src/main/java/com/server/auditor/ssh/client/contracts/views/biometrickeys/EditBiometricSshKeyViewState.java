/*
 * Stands between a presenter and its views, following the same path for every call. The arguments
 * are wrapped in a command, the command queue records it under that command's strategy, every
 * attached view gets the call, and then the queue is told the call ran. Commands that hold screen
 * state use AddToEndSingleStrategy, and prompts, dialogs and closing use
 * OneExecutionStateStrategy. Each command's tag is its method name, and that tag is what the
 * single-per-tag strategy matches on.
 */
package com.server.auditor.ssh.client.contracts.views.biometrickeys;

import app.sharing.HostListItem;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import java.util.ArrayList;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Records each call as a command before touching any view, so a view that attaches later gets what
 * the strategies kept: the latest value of each setter, and one-shot actions once.
 */
public class EditBiometricSshKeyViewState extends MvpViewState<EditBiometricSshKeyView> implements EditBiometricSshKeyView {

    /**
     * One-shot: with no view attached, the early return skips afterApply, so the close stays
     * queued and runs on the first view to attach. With a view attached, afterApply drops it, so a
     * view attaching later never closes again.
     */
    @Override
    public void close() {
        CloseCommand closeCommand = new CloseCommand();
        // Queueing must come before the view check, or a call made while no view is attached would
        // be lost instead of replayed.
        viewCommands.beforeApply(closeCommand);

        // No view is attached, so stop here and leave the command in the queue for whichever view
        // attaches next.
        if (hasNotView()) return;

        // Every attached view gets the call, not just the first, so several views stay in step.
        for (EditBiometricSshKeyView _view : views) {
            _view.close();
        }

        // For a one-shot command this removes the entry just delivered. For an AddToEndSingle
        // command the entry stays, as the state to restore later.
        viewCommands.afterApply(closeCommand);
    }

    /**
     * Although it carries the key's details, its command is one-shot, so a view that attaches
     * after delivery does not get them again. All four values are stored as given, nulls included.
     */
    @Override
    public void showKeyDetails(String label, String publicKey, String dateTime, boolean isRestricted) {
        ShowKeyDetailsCommand showKeyDetailsCommand = new ShowKeyDetailsCommand(label, publicKey, dateTime, isRestricted);
        viewCommands.beforeApply(showKeyDetailsCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.showKeyDetails(label, publicKey, dateTime, isRestricted);
        }

        viewCommands.afterApply(showKeyDetailsCommand);
    }

    /**
     * Kept as state: a second call removes the first from the queue, so calling true and then
     * false leaves only false to restore.
     */
    @Override
    public void setCertificateEmpty(boolean isEmpty) {
        SetCertificateEmptyCommand setCertificateEmptyCommand = new SetCertificateEmptyCommand(isEmpty);
        viewCommands.beforeApply(setCertificateEmptyCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.setCertificateEmpty(isEmpty);
        }

        viewCommands.afterApply(setCertificateEmptyCommand);
    }

    /**
     * The latest text, null included, is what a view gets back when it attaches again.
     */
    @Override
    public void setCertificateText(String certificate) {
        SetCertificateTextCommand setCertificateTextCommand = new SetCertificateTextCommand(certificate);
        viewCommands.beforeApply(setCertificateTextCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.setCertificateText(certificate);
        }

        viewCommands.afterApply(setCertificateTextCommand);
    }

    /**
     * Both flags travel in one command, so a later call replaces both at once; one flag cannot be
     * restored without the other.
     */
    @Override
    public void setCertificateControls(boolean isVisible, boolean isRestricted) {
        SetCertificateControlsCommand setCertificateControlsCommand = new SetCertificateControlsCommand(isVisible, isRestricted);
        viewCommands.beforeApply(setCertificateControlsCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.setCertificateControls(isVisible, isRestricted);
        }

        viewCommands.afterApply(setCertificateControlsCommand);
    }

    /**
     * This flag has its own tag, separate from the isRestricted passed to showKeyDetails and
     * setCertificateControls, so each of the three keeps its own latest value.
     */
    @Override
    public void setRestricted(boolean isRestricted) {
        SetRestrictedCommand setRestrictedCommand = new SetRestrictedCommand(isRestricted);
        viewCommands.beforeApply(setRestrictedCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.setRestricted(isRestricted);
        }

        viewCommands.afterApply(setRestrictedCommand);
    }

    /**
     * Kept as state despite the show prefix: the latest mode, label and flag are reapplied to a
     * view that attaches again.
     */
    @Override
    public void showKeyHeader(boolean isEditMode, String label, boolean isBiometric) {
        ShowKeyHeaderCommand showKeyHeaderCommand = new ShowKeyHeaderCommand(isEditMode, label, isBiometric);
        viewCommands.beforeApply(showKeyHeaderCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.showKeyHeader(isEditMode, label, isBiometric);
        }

        viewCommands.afterApply(showKeyHeaderCommand);
    }

    /**
     * Example: setLoading(true) while detached, then setLoading(false) before a view attaches. The
     * queue holds only the false command, so that view never sees the loading state.
     */
    @Override
    public void setLoading(boolean isLoading) {
        SetLoadingCommand setLoadingCommand = new SetLoadingCommand(isLoading);
        viewCommands.beforeApply(setLoadingCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.setLoading(isLoading);
        }

        viewCommands.afterApply(setLoadingCommand);
    }

    /**
     * The id is stored by value, and the latest id replaces any earlier one in the queue.
     */
    @Override
    public void showKeyId(int keyId) {
        ShowKeyIdCommand showKeyIdCommand = new ShowKeyIdCommand(keyId);
        viewCommands.beforeApply(showKeyIdCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.showKeyId(keyId);
        }

        viewCommands.afterApply(showKeyIdCommand);
    }

    /**
     * Like the other setters, only the most recent enabled flag survives in the queue.
     */
    @Override
    public void setEditEnabled(boolean isEnabled) {
        SetEditEnabledCommand setEditEnabledCommand = new SetEditEnabledCommand(isEnabled);
        viewCommands.beforeApply(setEditEnabledCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.setEditEnabled(isEnabled);
        }

        viewCommands.afterApply(setEditEnabledCommand);
    }

    /**
     * One-shot, and adding one removes nothing, so several calls made while detached each stay
     * queued. A view that attaches then gets every one, in order.
     */
    @Override
    public void showPasteError() {
        ShowPasteErrorCommand showPasteErrorCommand = new ShowPasteErrorCommand();
        viewCommands.beforeApply(showPasteErrorCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.showPasteError();
        }

        viewCommands.afterApply(showPasteErrorCommand);
    }

    /**
     * One-shot: delivered to views attached at call time, or held until the first view attaches.
     */
    @Override
    public void showAddCertificate() {
        ShowAddCertificateCommand showAddCertificateCommand = new ShowAddCertificateCommand();
        viewCommands.beforeApply(showAddCertificateCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.showAddCertificate();
        }

        viewCommands.afterApply(showAddCertificateCommand);
    }

    /**
     * One-shot, like showAddCertificate, and with its own tag, so the two do not replace each
     * other in the queue.
     */
    @Override
    public void showEditCertificate() {
        ShowEditCertificateCommand showEditCertificateCommand = new ShowEditCertificateCommand();
        viewCommands.beforeApply(showEditCertificateCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.showEditCertificate();
        }

        viewCommands.afterApply(showEditCertificateCommand);
    }

    /**
     * One-shot notice that is removed from the queue once a view has received it.
     */
    @Override
    public void showCertificateImported() {
        ShowCertificateImportedCommand showCertificateImportedCommand = new ShowCertificateImportedCommand();
        viewCommands.beforeApply(showCertificateImportedCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.showCertificateImported();
        }

        viewCommands.afterApply(showCertificateImportedCommand);
    }

    /**
     * One-shot, so opening the chooser is never repeated when a view attaches again.
     */
    @Override
    public void showCertificateChooser() {
        ShowCertificateChooserCommand showCertificateChooserCommand = new ShowCertificateChooserCommand();
        viewCommands.beforeApply(showCertificateChooserCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.showCertificateChooser();
        }

        viewCommands.afterApply(showCertificateChooserCommand);
    }

    /**
     * Kept as state under its own tag, apart from showCertificate and showCertificateMissing. On
     * replay the three are applied in the order of their latest calls, so whichever came last
     * decides what the view ends with.
     */
    @Override
    public void hideCertificate() {
        HideCertificateCommand hideCertificateCommand = new HideCertificateCommand();
        viewCommands.beforeApply(hideCertificateCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.hideCertificate();
        }

        viewCommands.afterApply(hideCertificateCommand);
    }

    /**
     * One-shot; a dialog shown once is not reopened for a view that attaches later.
     */
    @Override
    public void showCertificateDialog() {
        ShowCertificateDialogCommand showCertificateDialogCommand = new ShowCertificateDialogCommand();
        viewCommands.beforeApply(showCertificateDialogCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.showCertificateDialog();
        }

        viewCommands.afterApply(showCertificateDialogCommand);
    }

    /**
     * Kept as state with no arguments; calling it again only moves its entry to the end of the
     * queue.
     */
    @Override
    public void showCertificate() {
        ShowCertificateCommand showCertificateCommand = new ShowCertificateCommand();
        viewCommands.beforeApply(showCertificateCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.showCertificate();
        }

        viewCommands.afterApply(showCertificateCommand);
    }

    /**
     * Kept as state, so a view that attaches again gets it, ordered by when it was last called
     * against hideCertificate and showCertificate.
     */
    @Override
    public void showCertificateMissing() {
        ShowCertificateMissingCommand showCertificateMissingCommand = new ShowCertificateMissingCommand();
        viewCommands.beforeApply(showCertificateMissingCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.showCertificateMissing();
        }

        viewCommands.afterApply(showCertificateMissingCommand);
    }

    /**
     * One-shot, held until a view receives it.
     */
    @Override
    public void showCertificateOptions() {
        ShowCertificateOptionsCommand showCertificateOptionsCommand = new ShowCertificateOptionsCommand();
        viewCommands.beforeApply(showCertificateOptionsCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.showCertificateOptions();
        }

        viewCommands.afterApply(showCertificateOptionsCommand);
    }

    /**
     * One-shot; the label and key are captured at call time and a later call does not replace an
     * earlier queued one.
     */
    @Override
    public void showPublicKeyDialog(String label, String publicKey) {
        ShowPublicKeyDialogCommand showPublicKeyDialogCommand = new ShowPublicKeyDialogCommand(label, publicKey);
        viewCommands.beforeApply(showPublicKeyDialogCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.showPublicKeyDialog(label, publicKey);
        }

        viewCommands.afterApply(showPublicKeyDialogCommand);
    }

    /**
     * One-shot with its own tag, so it and showPublicKeyDialog can both wait in the queue.
     */
    @Override
    public void showPublicKeyShare(String label, String publicKey) {
        ShowPublicKeyShareCommand showPublicKeyShareCommand = new ShowPublicKeyShareCommand(label, publicKey);
        viewCommands.beforeApply(showPublicKeyShareCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.showPublicKeyShare(label, publicKey);
        }

        viewCommands.afterApply(showPublicKeyShareCommand);
    }

    /**
     * One-shot; the command keeps the model object passed in, so a view reached through the queue
     * gets that same object as it stands at delivery time.
     */
    @Override
    public void showKeyModel(SshKeyDBModel sshKeyDBModel) {
        ShowKeyModelCommand showKeyModelCommand = new ShowKeyModelCommand(sshKeyDBModel);
        viewCommands.beforeApply(showKeyModelCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.showKeyModel(sshKeyDBModel);
        }

        viewCommands.afterApply(showKeyModelCommand);
    }

    /**
     * One-shot; opening the editor is not repeated on reattach.
     */
    @Override
    public void showCertificateEditor() {
        ShowCertificateEditorCommand showCertificateEditorCommand = new ShowCertificateEditorCommand();
        viewCommands.beforeApply(showCertificateEditorCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.showCertificateEditor();
        }

        viewCommands.afterApply(showCertificateEditorCommand);
    }

    /**
     * One-shot message, queued until a view can show it.
     */
    @Override
    public void showRestrictedMessage() {
        ShowRestrictedMessageCommand showRestrictedMessageCommand = new ShowRestrictedMessageCommand();
        viewCommands.beforeApply(showRestrictedMessageCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.showRestrictedMessage();
        }

        viewCommands.afterApply(showRestrictedMessageCommand);
    }

    /**
     * Kept as state, independent of the visibility flag inside setCertificateControls.
     */
    @Override
    public void setCertificateButtonVisible(boolean isVisible) {
        SetCertificateButtonVisibleCommand setCertificateButtonVisibleCommand = new SetCertificateButtonVisibleCommand(isVisible);
        viewCommands.beforeApply(setCertificateButtonVisibleCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.setCertificateButtonVisible(isVisible);
        }

        viewCommands.afterApply(setCertificateButtonVisibleCommand);
    }

    /**
     * Kept as state; the list is held by reference, so changes made to it after the call show up
     * when a view attaches again.
     */
    @Override
    public void showHostItems(ArrayList<HostListItem> items) {
        ShowHostItemsCommand showHostItemsCommand = new ShowHostItemsCommand(items);
        viewCommands.beforeApply(showHostItemsCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.showHostItems(items);
        }

        viewCommands.afterApply(showHostItemsCommand);
    }

    /**
     * Kept as state, unlike showPublicKeyDialog and showPublicKeyShare, so the latest key text is
     * restored on reattach.
     */
    @Override
    public void showPublicKey(String publicKey) {
        ShowPublicKeyCommand showPublicKeyCommand = new ShowPublicKeyCommand(publicKey);
        viewCommands.beforeApply(showPublicKeyCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.showPublicKey(publicKey);
        }

        viewCommands.afterApply(showPublicKeyCommand);
    }

    /**
     * Kept as state; a null passed here is stored and replayed as null.
     */
    @Override
    public void setValidBefore(Long validBefore) {
        SetValidBeforeCommand setValidBeforeCommand = new SetValidBeforeCommand(validBefore);
        viewCommands.beforeApply(setValidBeforeCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.setValidBefore(validBefore);
        }

        viewCommands.afterApply(setValidBeforeCommand);
    }

    /**
     * Kept as state, so the latest invalid flag is the one restored.
     */
    @Override
    public void setCertificateInvalid(boolean isInvalid) {
        SetCertificateInvalidCommand setCertificateInvalidCommand = new SetCertificateInvalidCommand(isInvalid);
        viewCommands.beforeApply(setCertificateInvalidCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.setCertificateInvalid(isInvalid);
        }

        viewCommands.afterApply(setCertificateInvalidCommand);
    }

    /**
     * Kept as state under the tag setVisible, separate from setCertificateButtonVisible.
     */
    @Override
    public void setVisible(boolean isVisible) {
        SetVisibleCommand setVisibleCommand = new SetVisibleCommand(isVisible);
        viewCommands.beforeApply(setVisibleCommand);

        if (hasNotView()) return;

        for (EditBiometricSshKeyView _view : views) {
            _view.setVisible(isVisible);
        }

        viewCommands.afterApply(setVisibleCommand);
    }

    /**
     * Each command fixes its tag and strategy class in its constructor, and apply() repeats the
     * original call on whichever view it is given. The constructors are package-private.
     */
    public class CloseCommand extends ViewCommand<EditBiometricSshKeyView> {

        CloseCommand() {
            super("close", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.close();
        }
    }

    /**
     * The public final fields hold the values as captured at call time, and apply() passes exactly
     * those values on.
     */
    public class ShowKeyDetailsCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final String label;
        public final String publicKey;
        public final String dateTime;
        public final boolean isRestricted;

        ShowKeyDetailsCommand(String label, String publicKey, String dateTime, boolean isRestricted) {
            super("showKeyDetails", OneExecutionStateStrategy.class);
            this.label = label;
            this.publicKey = publicKey;
            this.dateTime = dateTime;
            this.isRestricted = isRestricted;
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.showKeyDetails(label, publicKey, dateTime, isRestricted);
        }
    }

    /**
     * The tag passed to super matches the method name, and AddToEndSingle uses it to find and drop
     * the earlier command of the same kind.
     */
    public class SetCertificateEmptyCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final boolean isEmpty;

        SetCertificateEmptyCommand(boolean isEmpty) {
            super("setCertificateEmpty", AddToEndSingleStrategy.class);
            this.isEmpty = isEmpty;
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.setCertificateEmpty(isEmpty);
        }
    }

    /**
     * Holds the certificate text as passed, which may be null.
     */
    public class SetCertificateTextCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final String certificate;

        SetCertificateTextCommand(String certificate) {
            super("setCertificateText", AddToEndSingleStrategy.class);
            this.certificate = certificate;
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.setCertificateText(certificate);
        }
    }

    /**
     * Both flags are stored in one command, so replay restores them together.
     */
    public class SetCertificateControlsCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final boolean isVisible;
        public final boolean isRestricted;

        SetCertificateControlsCommand(boolean isVisible, boolean isRestricted) {
            super("setCertificateControls", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
            this.isRestricted = isRestricted;
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.setCertificateControls(isVisible, isRestricted);
        }
    }

    /**
     * Holds just the restricted flag for the setRestricted tag.
     */
    public class SetRestrictedCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final boolean isRestricted;

        SetRestrictedCommand(boolean isRestricted) {
            super("setRestricted", AddToEndSingleStrategy.class);
            this.isRestricted = isRestricted;
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.setRestricted(isRestricted);
        }
    }

    /**
     * Holds all three header values, which a newer header call replaces together.
     */
    public class ShowKeyHeaderCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final boolean isEditMode;
        public final String label;
        public final boolean isBiometric;

        ShowKeyHeaderCommand(boolean isEditMode, String label, boolean isBiometric) {
            super("showKeyHeader", AddToEndSingleStrategy.class);
            this.isEditMode = isEditMode;
            this.label = label;
            this.isBiometric = isBiometric;
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.showKeyHeader(isEditMode, label, isBiometric);
        }
    }

    /**
     * Only one instance of this command stays queued at a time under AddToEndSingleStrategy.
     */
    public class SetLoadingCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final boolean isLoading;

        SetLoadingCommand(boolean isLoading) {
            super("setLoading", AddToEndSingleStrategy.class);
            this.isLoading = isLoading;
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.setLoading(isLoading);
        }
    }

    /**
     * Stores the primitive id, so no later change can reach it.
     */
    public class ShowKeyIdCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final int keyId;

        ShowKeyIdCommand(int keyId) {
            super("showKeyId", AddToEndSingleStrategy.class);
            this.keyId = keyId;
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.showKeyId(keyId);
        }
    }

    public class SetEditEnabledCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final boolean isEnabled;

        SetEditEnabledCommand(boolean isEnabled) {
            super("setEditEnabled", AddToEndSingleStrategy.class);
            this.isEnabled = isEnabled;
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.setEditEnabled(isEnabled);
        }
    }

    /**
     * Carries no data; each queued instance is delivered once and then dropped.
     */
    public class ShowPasteErrorCommand extends ViewCommand<EditBiometricSshKeyView> {

        ShowPasteErrorCommand() {
            super("showPasteError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.showPasteError();
        }
    }

    public class ShowAddCertificateCommand extends ViewCommand<EditBiometricSshKeyView> {

        ShowAddCertificateCommand() {
            super("showAddCertificate", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.showAddCertificate();
        }
    }

    public class ShowEditCertificateCommand extends ViewCommand<EditBiometricSshKeyView> {

        ShowEditCertificateCommand() {
            super("showEditCertificate", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.showEditCertificate();
        }
    }

    public class ShowCertificateImportedCommand extends ViewCommand<EditBiometricSshKeyView> {

        ShowCertificateImportedCommand() {
            super("showCertificateImported", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.showCertificateImported();
        }
    }

    public class ShowCertificateChooserCommand extends ViewCommand<EditBiometricSshKeyView> {

        ShowCertificateChooserCommand() {
            super("showCertificateChooser", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.showCertificateChooser();
        }
    }

    /**
     * Carries no data but is kept as state, unlike most other commands without arguments.
     */
    public class HideCertificateCommand extends ViewCommand<EditBiometricSshKeyView> {

        HideCertificateCommand() {
            super("hideCertificate", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.hideCertificate();
        }
    }

    public class ShowCertificateDialogCommand extends ViewCommand<EditBiometricSshKeyView> {

        ShowCertificateDialogCommand() {
            super("showCertificateDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.showCertificateDialog();
        }
    }

    /**
     * Carries no data and is kept as state; the order of its queue entry relative to
     * hideCertificate decides the replayed result.
     */
    public class ShowCertificateCommand extends ViewCommand<EditBiometricSshKeyView> {

        ShowCertificateCommand() {
            super("showCertificate", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.showCertificate();
        }
    }

    public class ShowCertificateMissingCommand extends ViewCommand<EditBiometricSshKeyView> {

        ShowCertificateMissingCommand() {
            super("showCertificateMissing", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.showCertificateMissing();
        }
    }

    public class ShowCertificateOptionsCommand extends ViewCommand<EditBiometricSshKeyView> {

        ShowCertificateOptionsCommand() {
            super("showCertificateOptions", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.showCertificateOptions();
        }
    }

    /**
     * Label and key are final once constructed, and the command is dropped after one delivery.
     */
    public class ShowPublicKeyDialogCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final String label;
        public final String publicKey;

        ShowPublicKeyDialogCommand(String label, String publicKey) {
            super("showPublicKeyDialog", OneExecutionStateStrategy.class);
            this.label = label;
            this.publicKey = publicKey;
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.showPublicKeyDialog(label, publicKey);
        }
    }

    public class ShowPublicKeyShareCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final String label;
        public final String publicKey;

        ShowPublicKeyShareCommand(String label, String publicKey) {
            super("showPublicKeyShare", OneExecutionStateStrategy.class);
            this.label = label;
            this.publicKey = publicKey;
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.showPublicKeyShare(label, publicKey);
        }
    }

    /**
     * Holds the model reference passed to showKeyModel, not a copy of it.
     */
    public class ShowKeyModelCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final SshKeyDBModel sshKeyDBModel;

        ShowKeyModelCommand(SshKeyDBModel sshKeyDBModel) {
            super("showKeyModel", OneExecutionStateStrategy.class);
            this.sshKeyDBModel = sshKeyDBModel;
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.showKeyModel(sshKeyDBModel);
        }
    }

    public class ShowCertificateEditorCommand extends ViewCommand<EditBiometricSshKeyView> {

        ShowCertificateEditorCommand() {
            super("showCertificateEditor", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.showCertificateEditor();
        }
    }

    public class ShowRestrictedMessageCommand extends ViewCommand<EditBiometricSshKeyView> {

        ShowRestrictedMessageCommand() {
            super("showRestrictedMessage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.showRestrictedMessage();
        }
    }

    public class SetCertificateButtonVisibleCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final boolean isVisible;

        SetCertificateButtonVisibleCommand(boolean isVisible) {
            super("setCertificateButtonVisible", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.setCertificateButtonVisible(isVisible);
        }
    }

    /**
     * Holds the caller's ArrayList itself, as passed to the constructor.
     */
    public class ShowHostItemsCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final ArrayList<HostListItem> items;

        ShowHostItemsCommand(ArrayList<HostListItem> items) {
            super("showHostItems", AddToEndSingleStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.showHostItems(items);
        }
    }

    public class ShowPublicKeyCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final String publicKey;

        ShowPublicKeyCommand(String publicKey) {
            super("showPublicKey", AddToEndSingleStrategy.class);
            this.publicKey = publicKey;
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.showPublicKey(publicKey);
        }
    }

    /**
     * Uses a boxed Long field, so null survives until apply().
     */
    public class SetValidBeforeCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final Long validBefore;

        SetValidBeforeCommand(Long validBefore) {
            super("setValidBefore", AddToEndSingleStrategy.class);
            this.validBefore = validBefore;
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.setValidBefore(validBefore);
        }
    }

    public class SetCertificateInvalidCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final boolean isInvalid;

        SetCertificateInvalidCommand(boolean isInvalid) {
            super("setCertificateInvalid", AddToEndSingleStrategy.class);
            this.isInvalid = isInvalid;
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.setCertificateInvalid(isInvalid);
        }
    }

    /**
     * The last state command in the queue with its own tag, applied in the order it was last
     * called.
     */
    public class SetVisibleCommand extends ViewCommand<EditBiometricSshKeyView> {
        public final boolean isVisible;

        SetVisibleCommand(boolean isVisible) {
            super("setVisible", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(EditBiometricSshKeyView mvpView) {
            mvpView.setVisible(isVisible);
        }
    }
}
