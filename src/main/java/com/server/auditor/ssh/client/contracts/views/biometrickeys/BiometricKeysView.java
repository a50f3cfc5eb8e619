/*
 * Declares the calls a presenter makes on the biometric key screen: status messages, showing and
 * dismissing progress, navigation to key editing, finishing, and setters for the not-enrolled
 * notice and button enablement.
 */
package com.server.auditor.ssh.client.contracts.views.biometrickeys;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import moxy.MvpView;

/**
 * View contract of the biometric key creation screen, backed by BiometricKeysViewState.
 */
public interface BiometricKeysView extends MvpView {
    void showNotSupported();

    void showBiometricUnavailable();

    void navigateToKeyEdit(SshKeyDBModel sshKey);

    void showKeyGenerationProgress();

    void onKeyGenerated();

    void finishActivity();

    void setupViews();

    void openNoteLink();

    void finishActivityOnError(int errorCode);

    void dismissProgressDialog();

    void onEmptyState();

    void setNotEnrolledVisible(boolean visible);

    void setButtonsEnabled(boolean enabled);
}
