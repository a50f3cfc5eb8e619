/*
 * Declares every screen update the key editor can receive, all as void calls, so data only flows
 * from the caller to the view. EditBiometricSshKeyViewState implements the same methods and turns
 * each call into one command, which it keeps and forwards to attached views.
 */
package com.server.auditor.ssh.client.contracts.views.biometrickeys;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import java.util.ArrayList;

import app.sharing.HostListItem;
import moxy.MvpView;

/**
 * View contract of the biometric key editor, backed by EditBiometricSshKeyViewState.
 */
public interface EditBiometricSshKeyView extends MvpView {
    void close();

    void showKeyDetails(String label, String publicKey, String dateTime, boolean isRestricted);

    void setCertificateEmpty(boolean isEmpty);

    void setCertificateText(String certificate);

    void setCertificateControls(boolean isVisible, boolean isRestricted);

    void setRestricted(boolean isRestricted);

    void showKeyHeader(boolean isEditMode, String label, boolean isBiometric);

    void setLoading(boolean isLoading);

    void showKeyId(int keyId);

    void setEditEnabled(boolean isEnabled);

    void showPasteError();

    void showAddCertificate();

    void showEditCertificate();

    void showCertificateImported();

    void showCertificateChooser();

    void hideCertificate();

    void showCertificateDialog();

    void showCertificate();

    void showCertificateMissing();

    void showCertificateOptions();

    void showPublicKeyDialog(String label, String publicKey);

    void showPublicKeyShare(String label, String publicKey);

    void showKeyModel(SshKeyDBModel sshKeyDBModel);

    void showCertificateEditor();

    void showRestrictedMessage();

    void setCertificateButtonVisible(boolean isVisible);

    /**
     * The view state keeps the list object it is given, not a copy, and replays that same object
     * to views that attach later.
     */
    void showHostItems(ArrayList<HostListItem> items);

    void showPublicKey(String publicKey);

    /**
     * The boxed Long lets callers pass null, and the view state stores and forwards it unchanged.
     */
    void setValidBefore(Long validBefore);

    void setCertificateInvalid(boolean isInvalid);

    void setVisible(boolean isVisible);
}
