/*
 * Lists every call the SSH key editor's presenter can make on its screen. These cover filling in
 * title, keys, passphrase, certificate, fingerprint and vault fields, switching panels and menus,
 * showing errors, and leaving with a result. EditSshKeyViewState implements it, so each call is
 * recorded and replayed under a strategy. Setters and panel changes are kept for views that attach
 * later, while menus, dialogs, errors, pickers and finish calls run once.
 */
package com.server.auditor.ssh.client.contracts.sshkey;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import java.util.List;

import moxy.MvpView;
import vaultflow.VaultFlowData;

/**
 * View contract of the SSH key editor, backed by EditSshKeyViewState.
 */
public interface EditSshKeyView extends MvpView {
    /**
     * Kept for replay, so a later view runs it again with the flags of the latest call.
     */
    void initViews(boolean isEditable, boolean isCertificateUpgradeNeeded);

    void setPassphraseText(String passphrase);

    void enablePassphraseEditing();

    void hidePassphrase();

    void setPassphraseVisible(boolean isVisible);

    void showPrivateKeyNotAttachedError();

    void setPrivateKeyUnknownIcon(boolean isUnknown);

    /**
     * hideCertificateSection and showCertificateSection are recorded as separate commands. Both
     * may therefore be replayed, in the order of their latest calls.
     */
    void hideCertificateSection();

    void showCertificateSection();

    void setupCertificateState(boolean isVisible, boolean isPurchaseNeeded);

    void showPublicKey(String text);

    void showCertificate(String certificate);

    void setAddCertificateVisible(boolean isVisible);

    void setAddPrivateKeyVisible(boolean isVisible);

    void showPublicKeyMenu();

    void setPrivateKeyIconState(boolean isUnknown);

    void setCertificateState(boolean isVisible);

    void onCertificateMenu(boolean showDelete, boolean hideReplace);

    void showPassphraseMenu(boolean isEditable);

    void showPrivateKeyMenu();

    void showMoreMenu(boolean isDeleteVisible);

    void setPrivateKeyPanelVisible(boolean isVisible);

    void setKeyTitle(String keyTitle);

    /**
     * setVaultSelection, updateVaultSelection and setCurrentVault each take a Long that may be
     * null, and each keeps its own latest value for replay.
     */
    void setVaultSelection(Long selection);

    void setExportVisible(boolean isVisible);

    void setPrivateKeyText(String privateKey);

    void showPrivateKeyValue(String key);

    void setSaveButtonVisible(boolean isVisible);

    void setMoreButtonVisible(boolean isVisible);

    void showPassphraseViewsEdit();

    void showCertificateEdit();

    void showPublicKeyPanel();

    void setSshKeyPanelVisible(boolean isVisible);

    void showVaultSelector(boolean isVisible, List<Object> items);

    void showSaveToFileSuccess();

    void showSavePublicKeyError();

    void showPassphraseReadonly(String passphrase);

    void showPassphraseValidationProgress();

    void showPassphraseError();

    void resetPassphraseFields();

    void validateKeyPassphrase();

    void continueSaving();

    /**
     * Takes a primitive long, unlike the Long ids elsewhere, so it never carries null. It runs
     * once and is not replayed.
     */
    void finishWithNewKeyId(long keyId);

    void finishWithCancel();

    void openOnboarding();

    void dismissAddKeySheet();

    void onVaultFlowData(VaultFlowData vaultFlowData);

    void openKeyChooser();

    void onCertificateChooserOpen();

    void openSaveFileChooser(String fileName);

    void closeSheet();

    void showAddKeySheet();

    void showAddCertificateSheet();

    void showKeyPreview(String title, String publicKey);

    /**
     * Runs once whether isError is true or false, so neither setting nor clearing the title error
     * is replayed to a later view.
     */
    void showTitleError(boolean isError, String errorText, boolean isEditable);

    void showMoveKeyDialog(Long selectedHostId, boolean isEditKey);

    void showDeleteConfirmation();

    void showWarningAction();

    void confirmDiscard();

    void setHostId(Long hostId);

    void updateVaultSelection(Long vaultId);

    void setCurrentVault(Long vaultId);

    void showKeyType(String keyType);

    void animateAttachedToggle(boolean isExpanded);

    void setVaultContainers(List<Object> containersList);

    void openVaultSetup(List<Object> currentTypedEntityIdentifiers, String analyticsFunnelId);

    void showCertificateText(String certificateText);

    void showPublicKeyText(String text);

    void hideKeyboard();

    void showPrivateKey(String privateKey, boolean isVisible);

    void hidePrivateKeySection();

    void showKeyModel(SshKeyDBModel model);

    // Called by the presenter, with no counterpart among the screen's members before.

    void showInvalidPrivateKeyError(String privateKey);

    void setFingerprint(String fingerprint);

    void setPrivateKeyActionsEnabled(boolean isEnabled);

    void setVaultActionsEnabled(boolean isEnabled);

    void showInvalidCertificateError(String certificate);

    void setCertificateExpiration(Long validBefore);

    void setCertificateInvalid(boolean isInvalid);

    void showMoveCompleted();

    /**
     * Runs once. vaultId may be null and is passed on unchanged.
     */
    void finishWithResult(Long vaultId, boolean isChanged);

    void openPrivateKeyPasteScreen();

    void openCertificatePasteScreen();

    void showExportKeyOptions(boolean isKeyExisting, String keyTitle, boolean isShareAllowed);

    void showGeneratePublicKeyPrompt(String privateKey, boolean isEditable);

    void sharePublicKey(String keyTitle, String publicKey);

    void showCopyOptions();

    void showExportOptions();

    void showKeyDetails();

    void showInfo();

    void showHint();

    void showEmptyState();

    void showErrorMessage();

    void openLearnMore();

    void setEditMode(boolean isEditMode);

    void showMoveOptions();

    void showSharedHostsWarning();

    void openHostSelector();
}
