/*
 * Lists what a settings presenter calls on its view beyond BaseFlowView: showing email and title,
 * errors, dialogs, and navigation.
 */
package com.server.auditor.ssh.client.contracts;

public interface SettingsView extends BaseFlowView {

    void showEmail(String email);

    void showTitle(String title);

    void navigateToSignIn();

    void showErrorMessage(String message);

    void navigateBack();

    void showDialog(String title, String negativeText, String message);
}
