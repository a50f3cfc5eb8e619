/*
 * Implements EditSshKeyView as a Moxy view state. Every call builds a command holding its
 * arguments, records it with viewCommands.beforeApply, delivers it to each attached view, and then
 * calls afterApply. Each command class names a strategy. AddToEndSingleStrategy commands are kept,
 * with a newer one of the same class replacing the older, so state such as text, visibility and
 * vault choice is replayed to a view that attaches later. OneExecutionStateStrategy commands, used
 * for menus, dialogs, errors, pickers and finishing, are dropped after they reach a view, or wait
 * in the queue when none is attached.
 */
package com.server.auditor.ssh.client.contracts.sshkey;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import java.util.List;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import vaultflow.VaultFlowData;

/**
 * Records each call as a command before touching any view, so a view that attaches later gets what
 * the strategies kept: the latest value of each setter, and one-shot actions once.
 */
public class EditSshKeyViewState extends MvpViewState<EditSshKeyView> implements EditSshKeyView {

    /**
     * Kept: calling initViews(true, false) and then initViews(false, true) leaves only the second
     * in the queue. A later view is therefore set up as not editable, with the certificate upgrade
     * needed.
     */
    @Override
    public void initViews(boolean isEditable, boolean isCertificateUpgradeNeeded) {
        InitViewsCommand initViewsCommand = new InitViewsCommand(isEditable, isCertificateUpgradeNeeded);
        // Recorded before the view check, so the command survives when no view is attached. Every
        // method below follows the same order.
        viewCommands.beforeApply(initViewsCommand);

        // With no view, afterApply is skipped: a kept command waits in the queue, and a one-shot
        // command waits to run on the next view.
        if (hasNotView()) return;

        // Every attached view gets the call, not only the first.
        for (EditSshKeyView _view : views) {
            _view.initViews(isEditable, isCertificateUpgradeNeeded);
        }

        // Runs only after the loop has delivered the call. For one-shot commands this removes them
        // so they are not replayed.
        viewCommands.afterApply(initViewsCommand);
    }

    /**
     * Kept: the latest passphrase string, null included, is what a reattached view receives.
     */
    @Override
    public void setPassphraseText(String passphrase) {
        SetPassphraseTextCommand setPassphraseTextCommand = new SetPassphraseTextCommand(passphrase);
        viewCommands.beforeApply(setPassphraseTextCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setPassphraseText(passphrase);
        }

        viewCommands.afterApply(setPassphraseTextCommand);
    }

    /**
     * Kept with no arguments. Once called, every later view has passphrase editing enabled on
     * replay, and repeated calls still leave one entry.
     */
    @Override
    public void enablePassphraseEditing() {
        EnablePassphraseEditingCommand enablePassphraseEditingCommand = new EnablePassphraseEditingCommand();
        viewCommands.beforeApply(enablePassphraseEditingCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.enablePassphraseEditing();
        }

        viewCommands.afterApply(enablePassphraseEditingCommand);
    }

    /**
     * Kept separately from setPassphraseVisible, so both entries may be replayed, each in the
     * queue position its latest call left it.
     */
    @Override
    public void hidePassphrase() {
        HidePassphraseCommand hidePassphraseCommand = new HidePassphraseCommand();
        viewCommands.beforeApply(hidePassphraseCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.hidePassphrase();
        }

        viewCommands.afterApply(hidePassphraseCommand);
    }

    /**
     * Kept: setPassphraseVisible(true) followed by setPassphraseVisible(false) replays only false.
     */
    @Override
    public void setPassphraseVisible(boolean isVisible) {
        SetPassphraseVisibleCommand setPassphraseVisibleCommand = new SetPassphraseVisibleCommand(isVisible);
        viewCommands.beforeApply(setPassphraseVisibleCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setPassphraseVisible(isVisible);
        }

        viewCommands.afterApply(setPassphraseVisibleCommand);
    }

    /**
     * One-shot: the error reaches attached views once and is not shown again when a view attaches
     * later.
     */
    @Override
    public void showPrivateKeyNotAttachedError() {
        ShowPrivateKeyNotAttachedErrorCommand showPrivateKeyNotAttachedErrorCommand = new ShowPrivateKeyNotAttachedErrorCommand();
        viewCommands.beforeApply(showPrivateKeyNotAttachedErrorCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showPrivateKeyNotAttachedError();
        }

        viewCommands.afterApply(showPrivateKeyNotAttachedErrorCommand);
    }

    /**
     * Kept apart from setPrivateKeyIconState, so both icon commands may be replayed, each with its
     * own latest flag.
     */
    @Override
    public void setPrivateKeyUnknownIcon(boolean isUnknown) {
        SetPrivateKeyUnknownIconCommand setPrivateKeyUnknownIconCommand = new SetPrivateKeyUnknownIconCommand(isUnknown);
        viewCommands.beforeApply(setPrivateKeyUnknownIconCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setPrivateKeyUnknownIcon(isUnknown);
        }

        viewCommands.afterApply(setPrivateKeyUnknownIconCommand);
    }

    /**
     * Hide and show are two command classes, both kept. The calls hide, show, hide leave the queue
     * as show then hide, so a reattached view replays show first and ends hidden.
     */
    @Override
    public void hideCertificateSection() {
        HideCertificateSectionCommand hideCertificateSectionCommand = new HideCertificateSectionCommand();
        viewCommands.beforeApply(hideCertificateSectionCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.hideCertificateSection();
        }

        viewCommands.afterApply(hideCertificateSectionCommand);
    }

    /**
     * Kept: a later show call moves this command to the queue end, after any kept hide, so the
     * replayed view ends with the section shown.
     */
    @Override
    public void showCertificateSection() {
        ShowCertificateSectionCommand showCertificateSectionCommand = new ShowCertificateSectionCommand();
        viewCommands.beforeApply(showCertificateSectionCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showCertificateSection();
        }

        viewCommands.afterApply(showCertificateSectionCommand);
    }

    /**
     * Kept with both flags, and only the latest pair is replayed. setupCertificateState(true,
     * true) then (true, false) replays (true, false).
     */
    @Override
    public void setupCertificateState(boolean isVisible, boolean isPurchaseNeeded) {
        SetupCertificateStateCommand setupCertificateStateCommand = new SetupCertificateStateCommand(isVisible, isPurchaseNeeded);
        viewCommands.beforeApply(setupCertificateStateCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setupCertificateState(isVisible, isPurchaseNeeded);
        }

        viewCommands.afterApply(setupCertificateStateCommand);
    }

    /**
     * Kept apart from showPublicKeyText, so a replay applies whichever of the two was called last
     * after the other.
     */
    @Override
    public void showPublicKey(String text) {
        ShowPublicKeyCommand showPublicKeyCommand = new ShowPublicKeyCommand(text);
        viewCommands.beforeApply(showPublicKeyCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showPublicKey(text);
        }

        viewCommands.afterApply(showPublicKeyCommand);
    }

    /**
     * Kept apart from showCertificateText. The text, null or not, is passed on as given.
     */
    @Override
    public void showCertificate(String certificate) {
        ShowCertificateCommand showCertificateCommand = new ShowCertificateCommand(certificate);
        viewCommands.beforeApply(showCertificateCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showCertificate(certificate);
        }

        viewCommands.afterApply(showCertificateCommand);
    }

    /**
     * Kept: only the latest visibility of the add-certificate control is replayed.
     */
    @Override
    public void setAddCertificateVisible(boolean isVisible) {
        SetAddCertificateVisibleCommand setAddCertificateVisibleCommand = new SetAddCertificateVisibleCommand(isVisible);
        viewCommands.beforeApply(setAddCertificateVisibleCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setAddCertificateVisible(isVisible);
        }

        viewCommands.afterApply(setAddCertificateVisibleCommand);
    }

    /**
     * Kept: only the latest visibility of the add-private-key control is replayed.
     */
    @Override
    public void setAddPrivateKeyVisible(boolean isVisible) {
        SetAddPrivateKeyVisibleCommand setAddPrivateKeyVisibleCommand = new SetAddPrivateKeyVisibleCommand(isVisible);
        viewCommands.beforeApply(setAddPrivateKeyVisibleCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setAddPrivateKeyVisible(isVisible);
        }

        viewCommands.afterApply(setAddPrivateKeyVisibleCommand);
    }

    /**
     * One-shot, so the menu opens once on attached views and does not reopen when a view attaches
     * later.
     */
    @Override
    public void showPublicKeyMenu() {
        ShowPublicKeyMenuCommand showPublicKeyMenuCommand = new ShowPublicKeyMenuCommand();
        viewCommands.beforeApply(showPublicKeyMenuCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showPublicKeyMenu();
        }

        viewCommands.afterApply(showPublicKeyMenuCommand);
    }

    /**
     * Kept apart from setPrivateKeyUnknownIcon, and each keeps its own latest flag.
     */
    @Override
    public void setPrivateKeyIconState(boolean isUnknown) {
        SetPrivateKeyIconStateCommand setPrivateKeyIconStateCommand = new SetPrivateKeyIconStateCommand(isUnknown);
        viewCommands.beforeApply(setPrivateKeyIconStateCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setPrivateKeyIconState(isUnknown);
        }

        viewCommands.afterApply(setPrivateKeyIconStateCommand);
    }

    /**
     * Kept: replays the latest certificate visibility flag.
     */
    @Override
    public void setCertificateState(boolean isVisible) {
        SetCertificateStateCommand setCertificateStateCommand = new SetCertificateStateCommand(isVisible);
        viewCommands.beforeApply(setCertificateStateCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setCertificateState(isVisible);
        }

        viewCommands.afterApply(setCertificateStateCommand);
    }

    /**
     * One-shot, with both menu flags captured at call time. A menu queued while no view was
     * attached opens with those flags.
     */
    @Override
    public void onCertificateMenu(boolean showDelete, boolean hideReplace) {
        OnCertificateMenuCommand onCertificateMenuCommand = new OnCertificateMenuCommand(showDelete, hideReplace);
        viewCommands.beforeApply(onCertificateMenuCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.onCertificateMenu(showDelete, hideReplace);
        }

        viewCommands.afterApply(onCertificateMenuCommand);
    }

    /**
     * One-shot, with isEditable fixed at call time.
     */
    @Override
    public void showPassphraseMenu(boolean isEditable) {
        ShowPassphraseMenuCommand showPassphraseMenuCommand = new ShowPassphraseMenuCommand(isEditable);
        viewCommands.beforeApply(showPassphraseMenuCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showPassphraseMenu(isEditable);
        }

        viewCommands.afterApply(showPassphraseMenuCommand);
    }

    /**
     * One-shot: not replayed after it has opened on a view.
     */
    @Override
    public void showPrivateKeyMenu() {
        ShowPrivateKeyMenuCommand showPrivateKeyMenuCommand = new ShowPrivateKeyMenuCommand();
        viewCommands.beforeApply(showPrivateKeyMenuCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showPrivateKeyMenu();
        }

        viewCommands.afterApply(showPrivateKeyMenuCommand);
    }

    /**
     * One-shot, with isDeleteVisible captured for the single delivery.
     */
    @Override
    public void showMoreMenu(boolean isDeleteVisible) {
        ShowMoreMenuCommand showMoreMenuCommand = new ShowMoreMenuCommand(isDeleteVisible);
        viewCommands.beforeApply(showMoreMenuCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showMoreMenu(isDeleteVisible);
        }

        viewCommands.afterApply(showMoreMenuCommand);
    }

    /**
     * Kept apart from hidePrivateKeySection, so both may be replayed in the order of their latest
     * calls.
     */
    @Override
    public void setPrivateKeyPanelVisible(boolean isVisible) {
        SetPrivateKeyPanelVisibleCommand setPrivateKeyPanelVisibleCommand = new SetPrivateKeyPanelVisibleCommand(isVisible);
        viewCommands.beforeApply(setPrivateKeyPanelVisibleCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setPrivateKeyPanelVisible(isVisible);
        }

        viewCommands.afterApply(setPrivateKeyPanelVisibleCommand);
    }

    /**
     * Kept: only the newest title reaches a later view.
     */
    @Override
    public void setKeyTitle(String keyTitle) {
        SetKeyTitleCommand setKeyTitleCommand = new SetKeyTitleCommand(keyTitle);
        viewCommands.beforeApply(setKeyTitleCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setKeyTitle(keyTitle);
        }

        viewCommands.afterApply(setKeyTitleCommand);
    }

    /**
     * Kept apart from updateVaultSelection and setCurrentVault. Each of the three replays its own
     * latest Long, which may be null.
     */
    @Override
    public void setVaultSelection(Long selection) {
        SetVaultSelectionCommand setVaultSelectionCommand = new SetVaultSelectionCommand(selection);
        viewCommands.beforeApply(setVaultSelectionCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setVaultSelection(selection);
        }

        viewCommands.afterApply(setVaultSelectionCommand);
    }

    /**
     * Kept: replays the latest export visibility.
     */
    @Override
    public void setExportVisible(boolean isVisible) {
        SetExportVisibleCommand setExportVisibleCommand = new SetExportVisibleCommand(isVisible);
        viewCommands.beforeApply(setExportVisibleCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setExportVisible(isVisible);
        }

        viewCommands.afterApply(setExportVisibleCommand);
    }

    /**
     * Kept apart from showPrivateKeyValue and showPrivateKey, so all three may be replayed to a
     * later view, in the order of their latest calls.
     */
    @Override
    public void setPrivateKeyText(String privateKey) {
        SetPrivateKeyTextCommand setPrivateKeyTextCommand = new SetPrivateKeyTextCommand(privateKey);
        viewCommands.beforeApply(setPrivateKeyTextCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setPrivateKeyText(privateKey);
        }

        viewCommands.afterApply(setPrivateKeyTextCommand);
    }

    /**
     * Kept: the latest key string is replayed.
     */
    @Override
    public void showPrivateKeyValue(String key) {
        ShowPrivateKeyValueCommand showPrivateKeyValueCommand = new ShowPrivateKeyValueCommand(key);
        viewCommands.beforeApply(showPrivateKeyValueCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showPrivateKeyValue(key);
        }

        viewCommands.afterApply(showPrivateKeyValueCommand);
    }

    /**
     * Kept: replays the latest save button visibility.
     */
    @Override
    public void setSaveButtonVisible(boolean isVisible) {
        SetSaveButtonVisibleCommand setSaveButtonVisibleCommand = new SetSaveButtonVisibleCommand(isVisible);
        viewCommands.beforeApply(setSaveButtonVisibleCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setSaveButtonVisible(isVisible);
        }

        viewCommands.afterApply(setSaveButtonVisibleCommand);
    }

    /**
     * Kept: replays the latest more button visibility.
     */
    @Override
    public void setMoreButtonVisible(boolean isVisible) {
        SetMoreButtonVisibleCommand setMoreButtonVisibleCommand = new SetMoreButtonVisibleCommand(isVisible);
        viewCommands.beforeApply(setMoreButtonVisibleCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setMoreButtonVisible(isVisible);
        }

        viewCommands.afterApply(setMoreButtonVisibleCommand);
    }

    /**
     * Kept without arguments, so once recorded it is replayed to every later view.
     */
    @Override
    public void showPassphraseViewsEdit() {
        ShowPassphraseViewsEditCommand showPassphraseViewsEditCommand = new ShowPassphraseViewsEditCommand();
        viewCommands.beforeApply(showPassphraseViewsEditCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showPassphraseViewsEdit();
        }

        viewCommands.afterApply(showPassphraseViewsEditCommand);
    }

    /**
     * Kept without arguments, so a later view is put back into certificate editing on replay.
     */
    @Override
    public void showCertificateEdit() {
        ShowCertificateEditCommand showCertificateEditCommand = new ShowCertificateEditCommand();
        viewCommands.beforeApply(showCertificateEditCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showCertificateEdit();
        }

        viewCommands.afterApply(showCertificateEditCommand);
    }

    /**
     * Kept without arguments and replayed to later views.
     */
    @Override
    public void showPublicKeyPanel() {
        ShowPublicKeyPanelCommand showPublicKeyPanelCommand = new ShowPublicKeyPanelCommand();
        viewCommands.beforeApply(showPublicKeyPanelCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showPublicKeyPanel();
        }

        viewCommands.afterApply(showPublicKeyPanelCommand);
    }

    /**
     * Kept: replays the latest key panel visibility.
     */
    @Override
    public void setSshKeyPanelVisible(boolean isVisible) {
        SetSshKeyPanelVisibleCommand setSshKeyPanelVisibleCommand = new SetSshKeyPanelVisibleCommand(isVisible);
        viewCommands.beforeApply(setSshKeyPanelVisibleCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setSshKeyPanelVisible(isVisible);
        }

        viewCommands.afterApply(setSshKeyPanelVisibleCommand);
    }

    /**
     * Kept. The items list is stored by reference and not copied here, so edits to that list after
     * the call also appear when the command is replayed.
     */
    @Override
    public void showVaultSelector(boolean isVisible, List<Object> items) {
        ShowVaultSelectorCommand showVaultSelectorCommand = new ShowVaultSelectorCommand(isVisible, items);
        viewCommands.beforeApply(showVaultSelectorCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showVaultSelector(isVisible, items);
        }

        viewCommands.afterApply(showVaultSelectorCommand);
    }

    /**
     * One-shot: the success message is shown once.
     */
    @Override
    public void showSaveToFileSuccess() {
        ShowSaveToFileSuccessCommand showSaveToFileSuccessCommand = new ShowSaveToFileSuccessCommand();
        viewCommands.beforeApply(showSaveToFileSuccessCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showSaveToFileSuccess();
        }

        viewCommands.afterApply(showSaveToFileSuccessCommand);
    }

    /**
     * One-shot: the error is shown once and never replayed.
     */
    @Override
    public void showSavePublicKeyError() {
        ShowSavePublicKeyErrorCommand showSavePublicKeyErrorCommand = new ShowSavePublicKeyErrorCommand();
        viewCommands.beforeApply(showSavePublicKeyErrorCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showSavePublicKeyError();
        }

        viewCommands.afterApply(showSavePublicKeyErrorCommand);
    }

    /**
     * Kept apart from setPassphraseText, so both may replay, and the one called later is applied
     * last.
     */
    @Override
    public void showPassphraseReadonly(String passphrase) {
        ShowPassphraseReadonlyCommand showPassphraseReadonlyCommand = new ShowPassphraseReadonlyCommand(passphrase);
        viewCommands.beforeApply(showPassphraseReadonlyCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showPassphraseReadonly(passphrase);
        }

        viewCommands.afterApply(showPassphraseReadonlyCommand);
    }

    /**
     * Kept: a view attaching later is shown the validation progress again on replay.
     */
    @Override
    public void showPassphraseValidationProgress() {
        ShowPassphraseValidationProgressCommand showPassphraseValidationProgressCommand = new ShowPassphraseValidationProgressCommand();
        viewCommands.beforeApply(showPassphraseValidationProgressCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showPassphraseValidationProgress();
        }

        viewCommands.afterApply(showPassphraseValidationProgressCommand);
    }

    /**
     * One-shot: the error reaches the attached views once.
     */
    @Override
    public void showPassphraseError() {
        ShowPassphraseErrorCommand showPassphraseErrorCommand = new ShowPassphraseErrorCommand();
        viewCommands.beforeApply(showPassphraseErrorCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showPassphraseError();
        }

        viewCommands.afterApply(showPassphraseErrorCommand);
    }

    /**
     * Kept, so a later view replays the reset too. Repeated calls leave one entry.
     */
    @Override
    public void resetPassphraseFields() {
        ResetPassphraseFieldsCommand resetPassphraseFieldsCommand = new ResetPassphraseFieldsCommand();
        viewCommands.beforeApply(resetPassphraseFieldsCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.resetPassphraseFields();
        }

        viewCommands.afterApply(resetPassphraseFieldsCommand);
    }

    /**
     * One-shot: asks the view to validate once. With no view attached it waits and runs on the
     * next one.
     */
    @Override
    public void validateKeyPassphrase() {
        ValidateKeyPassphraseCommand validateKeyPassphraseCommand = new ValidateKeyPassphraseCommand();
        viewCommands.beforeApply(validateKeyPassphraseCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.validateKeyPassphrase();
        }

        viewCommands.afterApply(validateKeyPassphraseCommand);
    }

    /**
     * One-shot, so saving is not continued a second time when a view reattaches.
     */
    @Override
    public void continueSaving() {
        ContinueSavingCommand continueSavingCommand = new ContinueSavingCommand();
        viewCommands.beforeApply(continueSavingCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.continueSaving();
        }

        viewCommands.afterApply(continueSavingCommand);
    }

    /**
     * One-shot: finishing with a key id happens once. The id is a primitive long, so zero passes
     * through as is and null cannot occur.
     */
    @Override
    public void finishWithNewKeyId(long keyId) {
        FinishWithNewKeyIdCommand finishWithNewKeyIdCommand = new FinishWithNewKeyIdCommand(keyId);
        viewCommands.beforeApply(finishWithNewKeyIdCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.finishWithNewKeyId(keyId);
        }

        viewCommands.afterApply(finishWithNewKeyIdCommand);
    }

    /**
     * One-shot: the cancel finish runs once.
     */
    @Override
    public void finishWithCancel() {
        FinishWithCancelCommand finishWithCancelCommand = new FinishWithCancelCommand();
        viewCommands.beforeApply(finishWithCancelCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.finishWithCancel();
        }

        viewCommands.afterApply(finishWithCancelCommand);
    }

    /**
     * One-shot: onboarding opens once and is not replayed.
     */
    @Override
    public void openOnboarding() {
        OpenOnboardingCommand openOnboardingCommand = new OpenOnboardingCommand();
        viewCommands.beforeApply(openOnboardingCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.openOnboarding();
        }

        viewCommands.afterApply(openOnboardingCommand);
    }

    /**
     * One-shot: the sheet is dismissed once.
     */
    @Override
    public void dismissAddKeySheet() {
        DismissAddKeySheetCommand dismissAddKeySheetCommand = new DismissAddKeySheetCommand();
        viewCommands.beforeApply(dismissAddKeySheetCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.dismissAddKeySheet();
        }

        viewCommands.afterApply(dismissAddKeySheetCommand);
    }

    /**
     * One-shot: the VaultFlowData object is passed on by reference, once.
     */
    @Override
    public void onVaultFlowData(VaultFlowData vaultFlowData) {
        OnVaultFlowDataCommand onVaultFlowDataCommand = new OnVaultFlowDataCommand(vaultFlowData);
        viewCommands.beforeApply(onVaultFlowDataCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.onVaultFlowData(vaultFlowData);
        }

        viewCommands.afterApply(onVaultFlowDataCommand);
    }

    /**
     * One-shot: the key chooser opens once.
     */
    @Override
    public void openKeyChooser() {
        OpenKeyChooserCommand openKeyChooserCommand = new OpenKeyChooserCommand();
        viewCommands.beforeApply(openKeyChooserCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.openKeyChooser();
        }

        viewCommands.afterApply(openKeyChooserCommand);
    }

    /**
     * One-shot commands are not merged. Two calls made while no view is attached both wait in the
     * queue, and both run on the next view.
     */
    @Override
    public void onCertificateChooserOpen() {
        OnCertificateChooserOpenCommand onCertificateChooserOpenCommand = new OnCertificateChooserOpenCommand();
        viewCommands.beforeApply(onCertificateChooserOpenCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.onCertificateChooserOpen();
        }

        viewCommands.afterApply(onCertificateChooserOpenCommand);
    }

    /**
     * One-shot, with the suggested file name captured at call time.
     */
    @Override
    public void openSaveFileChooser(String fileName) {
        OpenSaveFileChooserCommand openSaveFileChooserCommand = new OpenSaveFileChooserCommand(fileName);
        viewCommands.beforeApply(openSaveFileChooserCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.openSaveFileChooser(fileName);
        }

        viewCommands.afterApply(openSaveFileChooserCommand);
    }

    /**
     * One-shot: closing is not replayed.
     */
    @Override
    public void closeSheet() {
        CloseSheetCommand closeSheetCommand = new CloseSheetCommand();
        viewCommands.beforeApply(closeSheetCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.closeSheet();
        }

        viewCommands.afterApply(closeSheetCommand);
    }

    /**
     * One-shot: the add-key sheet opens once.
     */
    @Override
    public void showAddKeySheet() {
        ShowAddKeySheetCommand showAddKeySheetCommand = new ShowAddKeySheetCommand();
        viewCommands.beforeApply(showAddKeySheetCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showAddKeySheet();
        }

        viewCommands.afterApply(showAddKeySheetCommand);
    }

    /**
     * One-shot: the add-certificate sheet opens once.
     */
    @Override
    public void showAddCertificateSheet() {
        ShowAddCertificateSheetCommand showAddCertificateSheetCommand = new ShowAddCertificateSheetCommand();
        viewCommands.beforeApply(showAddCertificateSheetCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showAddCertificateSheet();
        }

        viewCommands.afterApply(showAddCertificateSheetCommand);
    }

    /**
     * Kept: the latest title and public key are replayed together as one pair.
     */
    @Override
    public void showKeyPreview(String title, String publicKey) {
        ShowKeyPreviewCommand showKeyPreviewCommand = new ShowKeyPreviewCommand(title, publicKey);
        viewCommands.beforeApply(showKeyPreviewCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showKeyPreview(title, publicKey);
        }

        viewCommands.afterApply(showKeyPreviewCommand);
    }

    /**
     * One-shot even when isError is false, so neither raising nor clearing the title error is
     * replayed to a later view.
     */
    @Override
    public void showTitleError(boolean isError, String errorText, boolean isEditable) {
        ShowTitleErrorCommand showTitleErrorCommand = new ShowTitleErrorCommand(isError, errorText, isEditable);
        viewCommands.beforeApply(showTitleErrorCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showTitleError(isError, errorText, isEditable);
        }

        viewCommands.afterApply(showTitleErrorCommand);
    }

    /**
     * One-shot. selectedHostId may be null and is passed on unchanged.
     */
    @Override
    public void showMoveKeyDialog(Long selectedHostId, boolean isEditKey) {
        ShowMoveKeyDialogCommand showMoveKeyDialogCommand = new ShowMoveKeyDialogCommand(selectedHostId, isEditKey);
        viewCommands.beforeApply(showMoveKeyDialogCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showMoveKeyDialog(selectedHostId, isEditKey);
        }

        viewCommands.afterApply(showMoveKeyDialogCommand);
    }

    /**
     * One-shot: the confirmation is asked once.
     */
    @Override
    public void showDeleteConfirmation() {
        ShowDeleteConfirmationCommand showDeleteConfirmationCommand = new ShowDeleteConfirmationCommand();
        viewCommands.beforeApply(showDeleteConfirmationCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showDeleteConfirmation();
        }

        viewCommands.afterApply(showDeleteConfirmationCommand);
    }

    /**
     * One-shot: the warning action is shown once.
     */
    @Override
    public void showWarningAction() {
        ShowWarningActionCommand showWarningActionCommand = new ShowWarningActionCommand();
        viewCommands.beforeApply(showWarningActionCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showWarningAction();
        }

        viewCommands.afterApply(showWarningActionCommand);
    }

    /**
     * One-shot: the discard confirmation appears once.
     */
    @Override
    public void confirmDiscard() {
        ConfirmDiscardCommand confirmDiscardCommand = new ConfirmDiscardCommand();
        viewCommands.beforeApply(confirmDiscardCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.confirmDiscard();
        }

        viewCommands.afterApply(confirmDiscardCommand);
    }

    /**
     * Kept: the latest host id, null included, is replayed.
     */
    @Override
    public void setHostId(Long hostId) {
        SetHostIdCommand setHostIdCommand = new SetHostIdCommand(hostId);
        viewCommands.beforeApply(setHostIdCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setHostId(hostId);
        }

        viewCommands.afterApply(setHostIdCommand);
    }

    /**
     * Kept apart from setVaultSelection and setCurrentVault, and replays its own latest vault id.
     */
    @Override
    public void updateVaultSelection(Long vaultId) {
        UpdateVaultSelectionCommand updateVaultSelectionCommand = new UpdateVaultSelectionCommand(vaultId);
        viewCommands.beforeApply(updateVaultSelectionCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.updateVaultSelection(vaultId);
        }

        viewCommands.afterApply(updateVaultSelectionCommand);
    }

    /**
     * Kept: replays its latest vault id, which may be null.
     */
    @Override
    public void setCurrentVault(Long vaultId) {
        SetCurrentVaultCommand setCurrentVaultCommand = new SetCurrentVaultCommand(vaultId);
        viewCommands.beforeApply(setCurrentVaultCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setCurrentVault(vaultId);
        }

        viewCommands.afterApply(setCurrentVaultCommand);
    }

    /**
     * Kept: only the newest key type string is replayed.
     */
    @Override
    public void showKeyType(String keyType) {
        ShowKeyTypeCommand showKeyTypeCommand = new ShowKeyTypeCommand(keyType);
        viewCommands.beforeApply(showKeyTypeCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showKeyType(keyType);
        }

        viewCommands.afterApply(showKeyTypeCommand);
    }

    /**
     * Kept: a view attaching later replays the toggle with the latest isExpanded value.
     */
    @Override
    public void animateAttachedToggle(boolean isExpanded) {
        AnimateAttachedToggleCommand animateAttachedToggleCommand = new AnimateAttachedToggleCommand(isExpanded);
        viewCommands.beforeApply(animateAttachedToggleCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.animateAttachedToggle(isExpanded);
        }

        viewCommands.afterApply(animateAttachedToggleCommand);
    }

    /**
     * Kept. The containers list is stored by reference and not copied here.
     */
    @Override
    public void setVaultContainers(List<Object> containersList) {
        SetVaultContainersCommand setVaultContainersCommand = new SetVaultContainersCommand(containersList);
        viewCommands.beforeApply(setVaultContainersCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setVaultContainers(containersList);
        }

        viewCommands.afterApply(setVaultContainersCommand);
    }

    /**
     * One-shot. Both arguments are captured at call time, the list by reference.
     */
    @Override
    public void openVaultSetup(List<Object> currentTypedEntityIdentifiers, String analyticsFunnelId) {
        OpenVaultSetupCommand openVaultSetupCommand = new OpenVaultSetupCommand(currentTypedEntityIdentifiers, analyticsFunnelId);
        viewCommands.beforeApply(openVaultSetupCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.openVaultSetup(currentTypedEntityIdentifiers, analyticsFunnelId);
        }

        viewCommands.afterApply(openVaultSetupCommand);
    }

    /**
     * Kept apart from showCertificate, and replays its own latest text.
     */
    @Override
    public void showCertificateText(String certificateText) {
        ShowCertificateTextCommand showCertificateTextCommand = new ShowCertificateTextCommand(certificateText);
        viewCommands.beforeApply(showCertificateTextCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showCertificateText(certificateText);
        }

        viewCommands.afterApply(showCertificateTextCommand);
    }

    /**
     * Kept apart from showPublicKey, and replays its own latest text.
     */
    @Override
    public void showPublicKeyText(String text) {
        ShowPublicKeyTextCommand showPublicKeyTextCommand = new ShowPublicKeyTextCommand(text);
        viewCommands.beforeApply(showPublicKeyTextCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showPublicKeyText(text);
        }

        viewCommands.afterApply(showPublicKeyTextCommand);
    }

    /**
     * One-shot: hiding the keyboard is not replayed.
     */
    @Override
    public void hideKeyboard() {
        HideKeyboardCommand hideKeyboardCommand = new HideKeyboardCommand();
        viewCommands.beforeApply(hideKeyboardCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.hideKeyboard();
        }

        viewCommands.afterApply(hideKeyboardCommand);
    }

    /**
     * Kept: the key text and its visibility are replayed as one pair, and a new call replaces
     * both.
     */
    @Override
    public void showPrivateKey(String privateKey, boolean isVisible) {
        ShowPrivateKeyCommand showPrivateKeyCommand = new ShowPrivateKeyCommand(privateKey, isVisible);
        viewCommands.beforeApply(showPrivateKeyCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showPrivateKey(privateKey, isVisible);
        }

        viewCommands.afterApply(showPrivateKeyCommand);
    }

    /**
     * Kept without arguments, separately from setPrivateKeyPanelVisible.
     */
    @Override
    public void hidePrivateKeySection() {
        HidePrivateKeySectionCommand hidePrivateKeySectionCommand = new HidePrivateKeySectionCommand();
        viewCommands.beforeApply(hidePrivateKeySectionCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.hidePrivateKeySection();
        }

        viewCommands.afterApply(hidePrivateKeySectionCommand);
    }

    /**
     * One-shot: the SshKeyDBModel reference goes to the attached views once and is not replayed.
     */
    @Override
    public void showKeyModel(SshKeyDBModel model) {
        ShowKeyModelCommand showKeyModelCommand = new ShowKeyModelCommand(model);
        viewCommands.beforeApply(showKeyModelCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showKeyModel(model);
        }

        viewCommands.afterApply(showKeyModelCommand);
    }

    /**
     * One-shot: the error is shown once together with the given key text.
     */
    @Override
    public void showInvalidPrivateKeyError(String privateKey) {
        ShowInvalidPrivateKeyErrorCommand showInvalidPrivateKeyErrorCommand = new ShowInvalidPrivateKeyErrorCommand(privateKey);
        viewCommands.beforeApply(showInvalidPrivateKeyErrorCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showInvalidPrivateKeyError(privateKey);
        }

        viewCommands.afterApply(showInvalidPrivateKeyErrorCommand);
    }

    /**
     * Kept: replays the latest fingerprint.
     */
    @Override
    public void setFingerprint(String fingerprint) {
        SetFingerprintCommand setFingerprintCommand = new SetFingerprintCommand(fingerprint);
        viewCommands.beforeApply(setFingerprintCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setFingerprint(fingerprint);
        }

        viewCommands.afterApply(setFingerprintCommand);
    }

    /**
     * Kept: replays whether the private key actions are enabled.
     */
    @Override
    public void setPrivateKeyActionsEnabled(boolean isEnabled) {
        SetPrivateKeyActionsEnabledCommand setPrivateKeyActionsEnabledCommand = new SetPrivateKeyActionsEnabledCommand(isEnabled);
        viewCommands.beforeApply(setPrivateKeyActionsEnabledCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setPrivateKeyActionsEnabled(isEnabled);
        }

        viewCommands.afterApply(setPrivateKeyActionsEnabledCommand);
    }

    /**
     * Kept: replays whether the vault actions are enabled.
     */
    @Override
    public void setVaultActionsEnabled(boolean isEnabled) {
        SetVaultActionsEnabledCommand setVaultActionsEnabledCommand = new SetVaultActionsEnabledCommand(isEnabled);
        viewCommands.beforeApply(setVaultActionsEnabledCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setVaultActionsEnabled(isEnabled);
        }

        viewCommands.afterApply(setVaultActionsEnabledCommand);
    }

    /**
     * One-shot: the error and its certificate text are delivered once.
     */
    @Override
    public void showInvalidCertificateError(String certificate) {
        ShowInvalidCertificateErrorCommand showInvalidCertificateErrorCommand = new ShowInvalidCertificateErrorCommand(certificate);
        viewCommands.beforeApply(showInvalidCertificateErrorCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showInvalidCertificateError(certificate);
        }

        viewCommands.afterApply(showInvalidCertificateErrorCommand);
    }

    /**
     * Kept. validBefore is a Long passed on as given, null included.
     */
    @Override
    public void setCertificateExpiration(Long validBefore) {
        SetCertificateExpirationCommand setCertificateExpirationCommand = new SetCertificateExpirationCommand(validBefore);
        viewCommands.beforeApply(setCertificateExpirationCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setCertificateExpiration(validBefore);
        }

        viewCommands.afterApply(setCertificateExpirationCommand);
    }

    /**
     * Kept: replays the latest invalid flag.
     */
    @Override
    public void setCertificateInvalid(boolean isInvalid) {
        SetCertificateInvalidCommand setCertificateInvalidCommand = new SetCertificateInvalidCommand(isInvalid);
        viewCommands.beforeApply(setCertificateInvalidCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setCertificateInvalid(isInvalid);
        }

        viewCommands.afterApply(setCertificateInvalidCommand);
    }

    /**
     * One-shot: the completion notice is shown once.
     */
    @Override
    public void showMoveCompleted() {
        ShowMoveCompletedCommand showMoveCompletedCommand = new ShowMoveCompletedCommand();
        viewCommands.beforeApply(showMoveCompletedCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showMoveCompleted();
        }

        viewCommands.afterApply(showMoveCompletedCommand);
    }

    /**
     * One-shot: the result is delivered once, with a vault id that may be null.
     */
    @Override
    public void finishWithResult(Long vaultId, boolean isChanged) {
        FinishWithResultCommand finishWithResultCommand = new FinishWithResultCommand(vaultId, isChanged);
        viewCommands.beforeApply(finishWithResultCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.finishWithResult(vaultId, isChanged);
        }

        viewCommands.afterApply(finishWithResultCommand);
    }

    /**
     * One-shot: the paste screen for a private key opens once.
     */
    @Override
    public void openPrivateKeyPasteScreen() {
        OpenPrivateKeyPasteScreenCommand openPrivateKeyPasteScreenCommand = new OpenPrivateKeyPasteScreenCommand();
        viewCommands.beforeApply(openPrivateKeyPasteScreenCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.openPrivateKeyPasteScreen();
        }

        viewCommands.afterApply(openPrivateKeyPasteScreenCommand);
    }

    /**
     * One-shot: the paste screen for a certificate opens once.
     */
    @Override
    public void openCertificatePasteScreen() {
        OpenCertificatePasteScreenCommand openCertificatePasteScreenCommand = new OpenCertificatePasteScreenCommand();
        viewCommands.beforeApply(openCertificatePasteScreenCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.openCertificatePasteScreen();
        }

        viewCommands.afterApply(openCertificatePasteScreenCommand);
    }

    /**
     * One-shot, with all three arguments captured at call time.
     */
    @Override
    public void showExportKeyOptions(boolean isKeyExisting, String keyTitle, boolean isShareAllowed) {
        ShowExportKeyOptionsCommand showExportKeyOptionsCommand = new ShowExportKeyOptionsCommand(isKeyExisting, keyTitle, isShareAllowed);
        viewCommands.beforeApply(showExportKeyOptionsCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showExportKeyOptions(isKeyExisting, keyTitle, isShareAllowed);
        }

        viewCommands.afterApply(showExportKeyOptionsCommand);
    }

    /**
     * One-shot: the prompt carries the private key text as given.
     */
    @Override
    public void showGeneratePublicKeyPrompt(String privateKey, boolean isEditable) {
        ShowGeneratePublicKeyPromptCommand showGeneratePublicKeyPromptCommand = new ShowGeneratePublicKeyPromptCommand(privateKey, isEditable);
        viewCommands.beforeApply(showGeneratePublicKeyPromptCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showGeneratePublicKeyPrompt(privateKey, isEditable);
        }

        viewCommands.afterApply(showGeneratePublicKeyPromptCommand);
    }

    /**
     * One-shot: sharing happens once per call and never on replay.
     */
    @Override
    public void sharePublicKey(String keyTitle, String publicKey) {
        SharePublicKeyCommand sharePublicKeyCommand = new SharePublicKeyCommand(keyTitle, publicKey);
        viewCommands.beforeApply(sharePublicKeyCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.sharePublicKey(keyTitle, publicKey);
        }

        viewCommands.afterApply(sharePublicKeyCommand);
    }

    /**
     * One-shot: the copy options open once.
     */
    @Override
    public void showCopyOptions() {
        ShowCopyOptionsCommand showCopyOptionsCommand = new ShowCopyOptionsCommand();
        viewCommands.beforeApply(showCopyOptionsCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showCopyOptions();
        }

        viewCommands.afterApply(showCopyOptionsCommand);
    }

    /**
     * One-shot: the export options open once.
     */
    @Override
    public void showExportOptions() {
        ShowExportOptionsCommand showExportOptionsCommand = new ShowExportOptionsCommand();
        viewCommands.beforeApply(showExportOptionsCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showExportOptions();
        }

        viewCommands.afterApply(showExportOptionsCommand);
    }

    /**
     * One-shot: the key details are shown once.
     */
    @Override
    public void showKeyDetails() {
        ShowKeyDetailsCommand showKeyDetailsCommand = new ShowKeyDetailsCommand();
        viewCommands.beforeApply(showKeyDetailsCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showKeyDetails();
        }

        viewCommands.afterApply(showKeyDetailsCommand);
    }

    /**
     * One-shot: the info is shown once.
     */
    @Override
    public void showInfo() {
        ShowInfoCommand showInfoCommand = new ShowInfoCommand();
        viewCommands.beforeApply(showInfoCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showInfo();
        }

        viewCommands.afterApply(showInfoCommand);
    }

    /**
     * One-shot: the hint is shown once.
     */
    @Override
    public void showHint() {
        ShowHintCommand showHintCommand = new ShowHintCommand();
        viewCommands.beforeApply(showHintCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showHint();
        }

        viewCommands.afterApply(showHintCommand);
    }

    /**
     * Kept, unlike the info and hint calls beside it, so a later view replays the empty state.
     */
    @Override
    public void showEmptyState() {
        ShowEmptyStateCommand showEmptyStateCommand = new ShowEmptyStateCommand();
        viewCommands.beforeApply(showEmptyStateCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showEmptyState();
        }

        viewCommands.afterApply(showEmptyStateCommand);
    }

    /**
     * One-shot: the error message is shown once.
     */
    @Override
    public void showErrorMessage() {
        ShowErrorMessageCommand showErrorMessageCommand = new ShowErrorMessageCommand();
        viewCommands.beforeApply(showErrorMessageCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showErrorMessage();
        }

        viewCommands.afterApply(showErrorMessageCommand);
    }

    /**
     * One-shot: opened once.
     */
    @Override
    public void openLearnMore() {
        OpenLearnMoreCommand openLearnMoreCommand = new OpenLearnMoreCommand();
        viewCommands.beforeApply(openLearnMoreCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.openLearnMore();
        }

        viewCommands.afterApply(openLearnMoreCommand);
    }

    /**
     * Kept: replays the latest edit mode.
     */
    @Override
    public void setEditMode(boolean isEditMode) {
        SetEditModeCommand setEditModeCommand = new SetEditModeCommand(isEditMode);
        viewCommands.beforeApply(setEditModeCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.setEditMode(isEditMode);
        }

        viewCommands.afterApply(setEditModeCommand);
    }

    /**
     * One-shot: the move options open once.
     */
    @Override
    public void showMoveOptions() {
        ShowMoveOptionsCommand showMoveOptionsCommand = new ShowMoveOptionsCommand();
        viewCommands.beforeApply(showMoveOptionsCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showMoveOptions();
        }

        viewCommands.afterApply(showMoveOptionsCommand);
    }

    /**
     * One-shot: the warning is shown once.
     */
    @Override
    public void showSharedHostsWarning() {
        ShowSharedHostsWarningCommand showSharedHostsWarningCommand = new ShowSharedHostsWarningCommand();
        viewCommands.beforeApply(showSharedHostsWarningCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.showSharedHostsWarning();
        }

        viewCommands.afterApply(showSharedHostsWarningCommand);
    }

    /**
     * One-shot: the host selector opens once, the last call in this class.
     */
    @Override
    public void openHostSelector() {
        OpenHostSelectorCommand openHostSelectorCommand = new OpenHostSelectorCommand();
        viewCommands.beforeApply(openHostSelectorCommand);

        if (hasNotView()) return;

        for (EditSshKeyView _view : views) {
            _view.openHostSelector();
        }

        viewCommands.afterApply(openHostSelectorCommand);
    }

    /**
     * Holds both flags so a replay repeats the latest setup. The first constructor argument is the
     * command's tag, the method name.
     */
    public class InitViewsCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isEditable;
        public final boolean isCertificateUpgradeNeeded;

        InitViewsCommand(boolean isEditable, boolean isCertificateUpgradeNeeded) {
            super("initViews", AddToEndSingleStrategy.class);
            this.isEditable = isEditable;
            this.isCertificateUpgradeNeeded = isCertificateUpgradeNeeded;
        }

        /**
         * Not used by initViews above, which calls the views directly. Moxy calls apply when it
         * replays the queue to a newly attached view.
         */
        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.initViews(isEditable, isCertificateUpgradeNeeded);
        }
    }

    /**
     * Holds the passphrase string captured at call time. Being kept, it replaces any older command
     * of this class.
     */
    public class SetPassphraseTextCommand extends ViewCommand<EditSshKeyView> {
        public final String passphrase;

        SetPassphraseTextCommand(String passphrase) {
            super("setPassphraseText", AddToEndSingleStrategy.class);
            this.passphrase = passphrase;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setPassphraseText(passphrase);
        }
    }

    /**
     * Carries no data, so replay only repeats the call. Kept, with at most one entry in the queue.
     */
    public class EnablePassphraseEditingCommand extends ViewCommand<EditSshKeyView> {

        EnablePassphraseEditingCommand() {
            super("enablePassphraseEditing", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.enablePassphraseEditing();
        }
    }

    /**
     * Carries no data and is kept in its own class, apart from SetPassphraseVisibleCommand.
     */
    public class HidePassphraseCommand extends ViewCommand<EditSshKeyView> {

        HidePassphraseCommand() {
            super("hidePassphrase", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.hidePassphrase();
        }
    }

    /**
     * Holds one visibility flag, and the newest one replaces the older on record.
     */
    public class SetPassphraseVisibleCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isVisible;

        SetPassphraseVisibleCommand(boolean isVisible) {
            super("setPassphraseVisible", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setPassphraseVisible(isVisible);
        }
    }

    /**
     * One-shot and without data: removed from the queue after it has been applied to a view.
     */
    public class ShowPrivateKeyNotAttachedErrorCommand extends ViewCommand<EditSshKeyView> {

        ShowPrivateKeyNotAttachedErrorCommand() {
            super("showPrivateKeyNotAttachedError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showPrivateKeyNotAttachedError();
        }
    }

    /**
     * Holds the icon flag and is kept apart from SetPrivateKeyIconStateCommand.
     */
    public class SetPrivateKeyUnknownIconCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isUnknown;

        SetPrivateKeyUnknownIconCommand(boolean isUnknown) {
            super("setPrivateKeyUnknownIcon", AddToEndSingleStrategy.class);
            this.isUnknown = isUnknown;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setPrivateKeyUnknownIcon(isUnknown);
        }
    }

    /**
     * Kept without data. Its class differs from ShowCertificateSectionCommand, so the two do not
     * replace each other.
     */
    public class HideCertificateSectionCommand extends ViewCommand<EditSshKeyView> {

        HideCertificateSectionCommand() {
            super("hideCertificateSection", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.hideCertificateSection();
        }
    }

    /**
     * Kept without data, and moved to the queue end on each new call.
     */
    public class ShowCertificateSectionCommand extends ViewCommand<EditSshKeyView> {

        ShowCertificateSectionCommand() {
            super("showCertificateSection", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showCertificateSection();
        }
    }

    /**
     * Holds both certificate flags as one replayable pair.
     */
    public class SetupCertificateStateCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isVisible;
        public final boolean isPurchaseNeeded;

        SetupCertificateStateCommand(boolean isVisible, boolean isPurchaseNeeded) {
            super("setupCertificateState", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
            this.isPurchaseNeeded = isPurchaseNeeded;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setupCertificateState(isVisible, isPurchaseNeeded);
        }
    }

    /**
     * Holds the public key text for replay.
     */
    public class ShowPublicKeyCommand extends ViewCommand<EditSshKeyView> {
        public final String text;

        ShowPublicKeyCommand(String text) {
            super("showPublicKey", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showPublicKey(text);
        }
    }

    /**
     * Holds the certificate text for replay.
     */
    public class ShowCertificateCommand extends ViewCommand<EditSshKeyView> {
        public final String certificate;

        ShowCertificateCommand(String certificate) {
            super("showCertificate", AddToEndSingleStrategy.class);
            this.certificate = certificate;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showCertificate(certificate);
        }
    }

    /**
     * Holds one visibility flag, and the latest one wins on replay.
     */
    public class SetAddCertificateVisibleCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isVisible;

        SetAddCertificateVisibleCommand(boolean isVisible) {
            super("setAddCertificateVisible", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setAddCertificateVisible(isVisible);
        }
    }

    /**
     * Holds one visibility flag, and the latest one wins on replay.
     */
    public class SetAddPrivateKeyVisibleCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isVisible;

        SetAddPrivateKeyVisibleCommand(boolean isVisible) {
            super("setAddPrivateKeyVisible", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setAddPrivateKeyVisible(isVisible);
        }
    }

    /**
     * One-shot without data, dropped once applied.
     */
    public class ShowPublicKeyMenuCommand extends ViewCommand<EditSshKeyView> {

        ShowPublicKeyMenuCommand() {
            super("showPublicKeyMenu", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showPublicKeyMenu();
        }
    }

    /**
     * Holds the icon flag, kept separately from the unknown-icon command.
     */
    public class SetPrivateKeyIconStateCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isUnknown;

        SetPrivateKeyIconStateCommand(boolean isUnknown) {
            super("setPrivateKeyIconState", AddToEndSingleStrategy.class);
            this.isUnknown = isUnknown;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setPrivateKeyIconState(isUnknown);
        }
    }

    /**
     * Holds one visibility flag for replay.
     */
    public class SetCertificateStateCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isVisible;

        SetCertificateStateCommand(boolean isVisible) {
            super("setCertificateState", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setCertificateState(isVisible);
        }
    }

    /**
     * One-shot: the two flags travel with the command until it reaches a view, and it is then
     * removed.
     */
    public class OnCertificateMenuCommand extends ViewCommand<EditSshKeyView> {
        public final boolean showDelete;
        public final boolean hideReplace;

        OnCertificateMenuCommand(boolean showDelete, boolean hideReplace) {
            super("onCertificateMenu", OneExecutionStateStrategy.class);
            this.showDelete = showDelete;
            this.hideReplace = hideReplace;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.onCertificateMenu(showDelete, hideReplace);
        }
    }

    /**
     * One-shot, holding isEditable for its single delivery.
     */
    public class ShowPassphraseMenuCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isEditable;

        ShowPassphraseMenuCommand(boolean isEditable) {
            super("showPassphraseMenu", OneExecutionStateStrategy.class);
            this.isEditable = isEditable;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showPassphraseMenu(isEditable);
        }
    }

    /**
     * One-shot without data.
     */
    public class ShowPrivateKeyMenuCommand extends ViewCommand<EditSshKeyView> {

        ShowPrivateKeyMenuCommand() {
            super("showPrivateKeyMenu", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showPrivateKeyMenu();
        }
    }

    /**
     * One-shot, holding isDeleteVisible for its single delivery.
     */
    public class ShowMoreMenuCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isDeleteVisible;

        ShowMoreMenuCommand(boolean isDeleteVisible) {
            super("showMoreMenu", OneExecutionStateStrategy.class);
            this.isDeleteVisible = isDeleteVisible;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showMoreMenu(isDeleteVisible);
        }
    }

    /**
     * Holds the panel visibility and is kept apart from HidePrivateKeySectionCommand.
     */
    public class SetPrivateKeyPanelVisibleCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isVisible;

        SetPrivateKeyPanelVisibleCommand(boolean isVisible) {
            super("setPrivateKeyPanelVisible", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setPrivateKeyPanelVisible(isVisible);
        }
    }

    /**
     * Holds the title string, null included.
     */
    public class SetKeyTitleCommand extends ViewCommand<EditSshKeyView> {
        public final String keyTitle;

        SetKeyTitleCommand(String keyTitle) {
            super("setKeyTitle", AddToEndSingleStrategy.class);
            this.keyTitle = keyTitle;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setKeyTitle(keyTitle);
        }
    }

    /**
     * Holds a Long that may be null. Kept, with only the newest on record.
     */
    public class SetVaultSelectionCommand extends ViewCommand<EditSshKeyView> {
        public final Long selection;

        SetVaultSelectionCommand(Long selection) {
            super("setVaultSelection", AddToEndSingleStrategy.class);
            this.selection = selection;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setVaultSelection(selection);
        }
    }

    /**
     * Holds the export visibility flag.
     */
    public class SetExportVisibleCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isVisible;

        SetExportVisibleCommand(boolean isVisible) {
            super("setExportVisible", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setExportVisible(isVisible);
        }
    }

    /**
     * Holds the private key text for replay, kept in its own class.
     */
    public class SetPrivateKeyTextCommand extends ViewCommand<EditSshKeyView> {
        public final String privateKey;

        SetPrivateKeyTextCommand(String privateKey) {
            super("setPrivateKeyText", AddToEndSingleStrategy.class);
            this.privateKey = privateKey;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setPrivateKeyText(privateKey);
        }
    }

    /**
     * Holds the key string for replay, kept in its own class.
     */
    public class ShowPrivateKeyValueCommand extends ViewCommand<EditSshKeyView> {
        public final String key;

        ShowPrivateKeyValueCommand(String key) {
            super("showPrivateKeyValue", AddToEndSingleStrategy.class);
            this.key = key;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showPrivateKeyValue(key);
        }
    }

    /**
     * Holds the save button visibility flag.
     */
    public class SetSaveButtonVisibleCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isVisible;

        SetSaveButtonVisibleCommand(boolean isVisible) {
            super("setSaveButtonVisible", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setSaveButtonVisible(isVisible);
        }
    }

    /**
     * Holds the more button visibility flag.
     */
    public class SetMoreButtonVisibleCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isVisible;

        SetMoreButtonVisibleCommand(boolean isVisible) {
            super("setMoreButtonVisible", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setMoreButtonVisible(isVisible);
        }
    }

    /**
     * Kept without data, so replay re-enters passphrase editing.
     */
    public class ShowPassphraseViewsEditCommand extends ViewCommand<EditSshKeyView> {

        ShowPassphraseViewsEditCommand() {
            super("showPassphraseViewsEdit", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showPassphraseViewsEdit();
        }
    }

    /**
     * Kept without data, so replay re-enters certificate editing.
     */
    public class ShowCertificateEditCommand extends ViewCommand<EditSshKeyView> {

        ShowCertificateEditCommand() {
            super("showCertificateEdit", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showCertificateEdit();
        }
    }

    /**
     * Kept without data, so replay shows the public key panel again.
     */
    public class ShowPublicKeyPanelCommand extends ViewCommand<EditSshKeyView> {

        ShowPublicKeyPanelCommand() {
            super("showPublicKeyPanel", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showPublicKeyPanel();
        }
    }

    /**
     * Holds the key panel visibility flag.
     */
    public class SetSshKeyPanelVisibleCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isVisible;

        SetSshKeyPanelVisibleCommand(boolean isVisible) {
            super("setSshKeyPanelVisible", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setSshKeyPanelVisible(isVisible);
        }
    }

    /**
     * Holds the flag and the list reference together, and replay passes the same list object.
     */
    public class ShowVaultSelectorCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isVisible;
        public final List<Object> items;

        ShowVaultSelectorCommand(boolean isVisible, List<Object> items) {
            super("showVaultSelector", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
            this.items = items;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showVaultSelector(isVisible, items);
        }
    }

    /**
     * One-shot without data.
     */
    public class ShowSaveToFileSuccessCommand extends ViewCommand<EditSshKeyView> {

        ShowSaveToFileSuccessCommand() {
            super("showSaveToFileSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showSaveToFileSuccess();
        }
    }

    /**
     * One-shot without data.
     */
    public class ShowSavePublicKeyErrorCommand extends ViewCommand<EditSshKeyView> {

        ShowSavePublicKeyErrorCommand() {
            super("showSavePublicKeyError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showSavePublicKeyError();
        }
    }

    /**
     * Holds the passphrase for read-only display. Kept apart from SetPassphraseTextCommand.
     */
    public class ShowPassphraseReadonlyCommand extends ViewCommand<EditSshKeyView> {
        public final String passphrase;

        ShowPassphraseReadonlyCommand(String passphrase) {
            super("showPassphraseReadonly", AddToEndSingleStrategy.class);
            this.passphrase = passphrase;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showPassphraseReadonly(passphrase);
        }
    }

    /**
     * Kept without data, so replay shows the progress again.
     */
    public class ShowPassphraseValidationProgressCommand extends ViewCommand<EditSshKeyView> {

        ShowPassphraseValidationProgressCommand() {
            super("showPassphraseValidationProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showPassphraseValidationProgress();
        }
    }

    /**
     * One-shot without data.
     */
    public class ShowPassphraseErrorCommand extends ViewCommand<EditSshKeyView> {

        ShowPassphraseErrorCommand() {
            super("showPassphraseError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showPassphraseError();
        }
    }

    /**
     * Kept without data, so replay runs the reset again.
     */
    public class ResetPassphraseFieldsCommand extends ViewCommand<EditSshKeyView> {

        ResetPassphraseFieldsCommand() {
            super("resetPassphraseFields", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.resetPassphraseFields();
        }
    }

    /**
     * One-shot without data, removed once a view has run it.
     */
    public class ValidateKeyPassphraseCommand extends ViewCommand<EditSshKeyView> {

        ValidateKeyPassphraseCommand() {
            super("validateKeyPassphrase", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.validateKeyPassphrase();
        }
    }

    /**
     * One-shot without data, removed once a view has run it.
     */
    public class ContinueSavingCommand extends ViewCommand<EditSshKeyView> {

        ContinueSavingCommand() {
            super("continueSaving", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.continueSaving();
        }
    }

    /**
     * One-shot, holding a primitive id, so it never stores null.
     */
    public class FinishWithNewKeyIdCommand extends ViewCommand<EditSshKeyView> {
        public final long keyId;

        FinishWithNewKeyIdCommand(long keyId) {
            super("finishWithNewKeyId", OneExecutionStateStrategy.class);
            this.keyId = keyId;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.finishWithNewKeyId(keyId);
        }
    }

    /**
     * One-shot without data.
     */
    public class FinishWithCancelCommand extends ViewCommand<EditSshKeyView> {

        FinishWithCancelCommand() {
            super("finishWithCancel", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.finishWithCancel();
        }
    }

    /**
     * One-shot without data.
     */
    public class OpenOnboardingCommand extends ViewCommand<EditSshKeyView> {

        OpenOnboardingCommand() {
            super("openOnboarding", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.openOnboarding();
        }
    }

    /**
     * One-shot without data.
     */
    public class DismissAddKeySheetCommand extends ViewCommand<EditSshKeyView> {

        DismissAddKeySheetCommand() {
            super("dismissAddKeySheet", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.dismissAddKeySheet();
        }
    }

    /**
     * One-shot, holding the VaultFlowData reference until it is delivered.
     */
    public class OnVaultFlowDataCommand extends ViewCommand<EditSshKeyView> {
        public final VaultFlowData vaultFlowData;

        OnVaultFlowDataCommand(VaultFlowData vaultFlowData) {
            super("onVaultFlowData", OneExecutionStateStrategy.class);
            this.vaultFlowData = vaultFlowData;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.onVaultFlowData(vaultFlowData);
        }
    }

    /**
     * One-shot without data.
     */
    public class OpenKeyChooserCommand extends ViewCommand<EditSshKeyView> {

        OpenKeyChooserCommand() {
            super("openKeyChooser", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.openKeyChooser();
        }
    }

    /**
     * One-shot without data. Duplicates queued while no view is attached all run.
     */
    public class OnCertificateChooserOpenCommand extends ViewCommand<EditSshKeyView> {

        OnCertificateChooserOpenCommand() {
            super("onCertificateChooserOpen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.onCertificateChooserOpen();
        }
    }

    /**
     * One-shot, holding the file name for its single delivery.
     */
    public class OpenSaveFileChooserCommand extends ViewCommand<EditSshKeyView> {
        public final String fileName;

        OpenSaveFileChooserCommand(String fileName) {
            super("openSaveFileChooser", OneExecutionStateStrategy.class);
            this.fileName = fileName;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.openSaveFileChooser(fileName);
        }
    }

    /**
     * One-shot without data.
     */
    public class CloseSheetCommand extends ViewCommand<EditSshKeyView> {

        CloseSheetCommand() {
            super("closeSheet", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.closeSheet();
        }
    }

    /**
     * One-shot without data.
     */
    public class ShowAddKeySheetCommand extends ViewCommand<EditSshKeyView> {

        ShowAddKeySheetCommand() {
            super("showAddKeySheet", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showAddKeySheet();
        }
    }

    /**
     * One-shot without data.
     */
    public class ShowAddCertificateSheetCommand extends ViewCommand<EditSshKeyView> {

        ShowAddCertificateSheetCommand() {
            super("showAddCertificateSheet", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showAddCertificateSheet();
        }
    }

    /**
     * Holds the title and the public key as one kept pair, and a new call replaces both.
     */
    public class ShowKeyPreviewCommand extends ViewCommand<EditSshKeyView> {
        public final String title;
        public final String publicKey;

        ShowKeyPreviewCommand(String title, String publicKey) {
            super("showKeyPreview", AddToEndSingleStrategy.class);
            this.title = title;
            this.publicKey = publicKey;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showKeyPreview(title, publicKey);
        }
    }

    /**
     * One-shot, holding the flag, the text and the editability for one delivery.
     */
    public class ShowTitleErrorCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isError;
        public final String errorText;
        public final boolean isEditable;

        ShowTitleErrorCommand(boolean isError, String errorText, boolean isEditable) {
            super("showTitleError", OneExecutionStateStrategy.class);
            this.isError = isError;
            this.errorText = errorText;
            this.isEditable = isEditable;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showTitleError(isError, errorText, isEditable);
        }
    }

    /**
     * One-shot. The host id may be null and is stored as given.
     */
    public class ShowMoveKeyDialogCommand extends ViewCommand<EditSshKeyView> {
        public final Long selectedHostId;
        public final boolean isEditKey;

        ShowMoveKeyDialogCommand(Long selectedHostId, boolean isEditKey) {
            super("showMoveKeyDialog", OneExecutionStateStrategy.class);
            this.selectedHostId = selectedHostId;
            this.isEditKey = isEditKey;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showMoveKeyDialog(selectedHostId, isEditKey);
        }
    }

    /**
     * One-shot without data.
     */
    public class ShowDeleteConfirmationCommand extends ViewCommand<EditSshKeyView> {

        ShowDeleteConfirmationCommand() {
            super("showDeleteConfirmation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showDeleteConfirmation();
        }
    }

    /**
     * One-shot without data.
     */
    public class ShowWarningActionCommand extends ViewCommand<EditSshKeyView> {

        ShowWarningActionCommand() {
            super("showWarningAction", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showWarningAction();
        }
    }

    /**
     * One-shot without data.
     */
    public class ConfirmDiscardCommand extends ViewCommand<EditSshKeyView> {

        ConfirmDiscardCommand() {
            super("confirmDiscard", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.confirmDiscard();
        }
    }

    /**
     * Holds a Long host id that may be null. Kept, so replay passes the latest one.
     */
    public class SetHostIdCommand extends ViewCommand<EditSshKeyView> {
        public final Long hostId;

        SetHostIdCommand(Long hostId) {
            super("setHostId", AddToEndSingleStrategy.class);
            this.hostId = hostId;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setHostId(hostId);
        }
    }

    /**
     * Holds a vault id, kept apart from the other two vault commands.
     */
    public class UpdateVaultSelectionCommand extends ViewCommand<EditSshKeyView> {
        public final Long vaultId;

        UpdateVaultSelectionCommand(Long vaultId) {
            super("updateVaultSelection", AddToEndSingleStrategy.class);
            this.vaultId = vaultId;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.updateVaultSelection(vaultId);
        }
    }

    /**
     * Holds a vault id, kept apart from the other two vault commands.
     */
    public class SetCurrentVaultCommand extends ViewCommand<EditSshKeyView> {
        public final Long vaultId;

        SetCurrentVaultCommand(Long vaultId) {
            super("setCurrentVault", AddToEndSingleStrategy.class);
            this.vaultId = vaultId;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setCurrentVault(vaultId);
        }
    }

    /**
     * Holds the key type string for replay.
     */
    public class ShowKeyTypeCommand extends ViewCommand<EditSshKeyView> {
        public final String keyType;

        ShowKeyTypeCommand(String keyType) {
            super("showKeyType", AddToEndSingleStrategy.class);
            this.keyType = keyType;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showKeyType(keyType);
        }
    }

    /**
     * Holds isExpanded. Kept, so replay runs the toggle with the latest value.
     */
    public class AnimateAttachedToggleCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isExpanded;

        AnimateAttachedToggleCommand(boolean isExpanded) {
            super("animateAttachedToggle", AddToEndSingleStrategy.class);
            this.isExpanded = isExpanded;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.animateAttachedToggle(isExpanded);
        }
    }

    /**
     * Holds the list reference, and replay passes that same object.
     */
    public class SetVaultContainersCommand extends ViewCommand<EditSshKeyView> {
        public final List<Object> containersList;

        SetVaultContainersCommand(List<Object> containersList) {
            super("setVaultContainers", AddToEndSingleStrategy.class);
            this.containersList = containersList;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setVaultContainers(containersList);
        }
    }

    /**
     * One-shot, holding the identifier list reference and the funnel id.
     */
    public class OpenVaultSetupCommand extends ViewCommand<EditSshKeyView> {
        public final List<Object> currentTypedEntityIdentifiers;
        public final String analyticsFunnelId;

        OpenVaultSetupCommand(List<Object> currentTypedEntityIdentifiers, String analyticsFunnelId) {
            super("openVaultSetup", OneExecutionStateStrategy.class);
            this.currentTypedEntityIdentifiers = currentTypedEntityIdentifiers;
            this.analyticsFunnelId = analyticsFunnelId;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.openVaultSetup(currentTypedEntityIdentifiers, analyticsFunnelId);
        }
    }

    /**
     * Holds certificate text, kept apart from ShowCertificateCommand.
     */
    public class ShowCertificateTextCommand extends ViewCommand<EditSshKeyView> {
        public final String certificateText;

        ShowCertificateTextCommand(String certificateText) {
            super("showCertificateText", AddToEndSingleStrategy.class);
            this.certificateText = certificateText;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showCertificateText(certificateText);
        }
    }

    /**
     * Holds public key text, kept apart from ShowPublicKeyCommand.
     */
    public class ShowPublicKeyTextCommand extends ViewCommand<EditSshKeyView> {
        public final String text;

        ShowPublicKeyTextCommand(String text) {
            super("showPublicKeyText", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showPublicKeyText(text);
        }
    }

    /**
     * One-shot without data.
     */
    public class HideKeyboardCommand extends ViewCommand<EditSshKeyView> {

        HideKeyboardCommand() {
            super("hideKeyboard", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.hideKeyboard();
        }
    }

    /**
     * Holds the key text and its visibility as one kept pair.
     */
    public class ShowPrivateKeyCommand extends ViewCommand<EditSshKeyView> {
        public final String privateKey;
        public final boolean isVisible;

        ShowPrivateKeyCommand(String privateKey, boolean isVisible) {
            super("showPrivateKey", AddToEndSingleStrategy.class);
            this.privateKey = privateKey;
            this.isVisible = isVisible;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showPrivateKey(privateKey, isVisible);
        }
    }

    /**
     * Kept without data, apart from the panel visibility command.
     */
    public class HidePrivateKeySectionCommand extends ViewCommand<EditSshKeyView> {

        HidePrivateKeySectionCommand() {
            super("hidePrivateKeySection", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.hidePrivateKeySection();
        }
    }

    /**
     * One-shot, holding the model reference until it is delivered.
     */
    public class ShowKeyModelCommand extends ViewCommand<EditSshKeyView> {
        public final SshKeyDBModel model;

        ShowKeyModelCommand(SshKeyDBModel model) {
            super("showKeyModel", OneExecutionStateStrategy.class);
            this.model = model;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showKeyModel(model);
        }
    }

    /**
     * One-shot, holding the rejected key text for the error.
     */
    public class ShowInvalidPrivateKeyErrorCommand extends ViewCommand<EditSshKeyView> {
        public final String privateKey;

        ShowInvalidPrivateKeyErrorCommand(String privateKey) {
            super("showInvalidPrivateKeyError", OneExecutionStateStrategy.class);
            this.privateKey = privateKey;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showInvalidPrivateKeyError(privateKey);
        }
    }

    /**
     * Holds the fingerprint string for replay.
     */
    public class SetFingerprintCommand extends ViewCommand<EditSshKeyView> {
        public final String fingerprint;

        SetFingerprintCommand(String fingerprint) {
            super("setFingerprint", AddToEndSingleStrategy.class);
            this.fingerprint = fingerprint;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setFingerprint(fingerprint);
        }
    }

    /**
     * Holds the enabled flag for private key actions.
     */
    public class SetPrivateKeyActionsEnabledCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isEnabled;

        SetPrivateKeyActionsEnabledCommand(boolean isEnabled) {
            super("setPrivateKeyActionsEnabled", AddToEndSingleStrategy.class);
            this.isEnabled = isEnabled;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setPrivateKeyActionsEnabled(isEnabled);
        }
    }

    /**
     * Holds the enabled flag for vault actions.
     */
    public class SetVaultActionsEnabledCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isEnabled;

        SetVaultActionsEnabledCommand(boolean isEnabled) {
            super("setVaultActionsEnabled", AddToEndSingleStrategy.class);
            this.isEnabled = isEnabled;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setVaultActionsEnabled(isEnabled);
        }
    }

    /**
     * One-shot, holding the rejected certificate text.
     */
    public class ShowInvalidCertificateErrorCommand extends ViewCommand<EditSshKeyView> {
        public final String certificate;

        ShowInvalidCertificateErrorCommand(String certificate) {
            super("showInvalidCertificateError", OneExecutionStateStrategy.class);
            this.certificate = certificate;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showInvalidCertificateError(certificate);
        }
    }

    /**
     * Holds a Long that may be null, kept for replay.
     */
    public class SetCertificateExpirationCommand extends ViewCommand<EditSshKeyView> {
        public final Long validBefore;

        SetCertificateExpirationCommand(Long validBefore) {
            super("setCertificateExpiration", AddToEndSingleStrategy.class);
            this.validBefore = validBefore;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setCertificateExpiration(validBefore);
        }
    }

    /**
     * Holds the invalid flag, kept for replay.
     */
    public class SetCertificateInvalidCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isInvalid;

        SetCertificateInvalidCommand(boolean isInvalid) {
            super("setCertificateInvalid", AddToEndSingleStrategy.class);
            this.isInvalid = isInvalid;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setCertificateInvalid(isInvalid);
        }
    }

    /**
     * One-shot without data.
     */
    public class ShowMoveCompletedCommand extends ViewCommand<EditSshKeyView> {

        ShowMoveCompletedCommand() {
            super("showMoveCompleted", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showMoveCompleted();
        }
    }

    /**
     * One-shot, holding a vault id that may be null and the changed flag.
     */
    public class FinishWithResultCommand extends ViewCommand<EditSshKeyView> {
        public final Long vaultId;
        public final boolean isChanged;

        FinishWithResultCommand(Long vaultId, boolean isChanged) {
            super("finishWithResult", OneExecutionStateStrategy.class);
            this.vaultId = vaultId;
            this.isChanged = isChanged;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.finishWithResult(vaultId, isChanged);
        }
    }

    /**
     * One-shot without data.
     */
    public class OpenPrivateKeyPasteScreenCommand extends ViewCommand<EditSshKeyView> {

        OpenPrivateKeyPasteScreenCommand() {
            super("openPrivateKeyPasteScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.openPrivateKeyPasteScreen();
        }
    }

    /**
     * One-shot without data.
     */
    public class OpenCertificatePasteScreenCommand extends ViewCommand<EditSshKeyView> {

        OpenCertificatePasteScreenCommand() {
            super("openCertificatePasteScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.openCertificatePasteScreen();
        }
    }

    /**
     * One-shot, holding three arguments for its single delivery.
     */
    public class ShowExportKeyOptionsCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isKeyExisting;
        public final String keyTitle;
        public final boolean isShareAllowed;

        ShowExportKeyOptionsCommand(boolean isKeyExisting, String keyTitle, boolean isShareAllowed) {
            super("showExportKeyOptions", OneExecutionStateStrategy.class);
            this.isKeyExisting = isKeyExisting;
            this.keyTitle = keyTitle;
            this.isShareAllowed = isShareAllowed;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showExportKeyOptions(isKeyExisting, keyTitle, isShareAllowed);
        }
    }

    /**
     * One-shot, holding the key text and the editability.
     */
    public class ShowGeneratePublicKeyPromptCommand extends ViewCommand<EditSshKeyView> {
        public final String privateKey;
        public final boolean isEditable;

        ShowGeneratePublicKeyPromptCommand(String privateKey, boolean isEditable) {
            super("showGeneratePublicKeyPrompt", OneExecutionStateStrategy.class);
            this.privateKey = privateKey;
            this.isEditable = isEditable;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showGeneratePublicKeyPrompt(privateKey, isEditable);
        }
    }

    /**
     * One-shot, holding the title and the public key to share.
     */
    public class SharePublicKeyCommand extends ViewCommand<EditSshKeyView> {
        public final String keyTitle;
        public final String publicKey;

        SharePublicKeyCommand(String keyTitle, String publicKey) {
            super("sharePublicKey", OneExecutionStateStrategy.class);
            this.keyTitle = keyTitle;
            this.publicKey = publicKey;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.sharePublicKey(keyTitle, publicKey);
        }
    }

    /**
     * One-shot without data.
     */
    public class ShowCopyOptionsCommand extends ViewCommand<EditSshKeyView> {

        ShowCopyOptionsCommand() {
            super("showCopyOptions", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showCopyOptions();
        }
    }

    /**
     * One-shot without data.
     */
    public class ShowExportOptionsCommand extends ViewCommand<EditSshKeyView> {

        ShowExportOptionsCommand() {
            super("showExportOptions", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showExportOptions();
        }
    }

    /**
     * One-shot without data.
     */
    public class ShowKeyDetailsCommand extends ViewCommand<EditSshKeyView> {

        ShowKeyDetailsCommand() {
            super("showKeyDetails", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showKeyDetails();
        }
    }

    /**
     * One-shot without data.
     */
    public class ShowInfoCommand extends ViewCommand<EditSshKeyView> {

        ShowInfoCommand() {
            super("showInfo", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showInfo();
        }
    }

    /**
     * One-shot without data.
     */
    public class ShowHintCommand extends ViewCommand<EditSshKeyView> {

        ShowHintCommand() {
            super("showHint", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showHint();
        }
    }

    /**
     * Kept without data, so the empty state is replayed to later views.
     */
    public class ShowEmptyStateCommand extends ViewCommand<EditSshKeyView> {

        ShowEmptyStateCommand() {
            super("showEmptyState", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showEmptyState();
        }
    }

    /**
     * One-shot without data.
     */
    public class ShowErrorMessageCommand extends ViewCommand<EditSshKeyView> {

        ShowErrorMessageCommand() {
            super("showErrorMessage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showErrorMessage();
        }
    }

    /**
     * One-shot without data.
     */
    public class OpenLearnMoreCommand extends ViewCommand<EditSshKeyView> {

        OpenLearnMoreCommand() {
            super("openLearnMore", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.openLearnMore();
        }
    }

    /**
     * Holds the edit mode flag, kept for replay.
     */
    public class SetEditModeCommand extends ViewCommand<EditSshKeyView> {
        public final boolean isEditMode;

        SetEditModeCommand(boolean isEditMode) {
            super("setEditMode", AddToEndSingleStrategy.class);
            this.isEditMode = isEditMode;
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.setEditMode(isEditMode);
        }
    }

    /**
     * One-shot without data.
     */
    public class ShowMoveOptionsCommand extends ViewCommand<EditSshKeyView> {

        ShowMoveOptionsCommand() {
            super("showMoveOptions", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showMoveOptions();
        }
    }

    /**
     * One-shot without data.
     */
    public class ShowSharedHostsWarningCommand extends ViewCommand<EditSshKeyView> {

        ShowSharedHostsWarningCommand() {
            super("showSharedHostsWarning", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.showSharedHostsWarning();
        }
    }

    /**
     * One-shot without data, removed once applied like every one-shot command above.
     */
    public class OpenHostSelectorCommand extends ViewCommand<EditSshKeyView> {

        OpenHostSelectorCommand() {
            super("openHostSelector", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditSshKeyView mvpView) {
            mvpView.openHostSelector();
        }
    }
}
