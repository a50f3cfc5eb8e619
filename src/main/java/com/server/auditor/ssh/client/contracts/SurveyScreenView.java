/*
 * Commands for the survey screen: title, loading, content, retry and empty states, progress,
 * success and error messages, keyboard, save button, dialog and closing.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

public interface SurveyScreenView extends MvpView {
    void showTitle(String title);
    void showLoading();
    void showContent();
    void showRetry();
    void showEmptyState();
    void enableActions();
    void initView();
    void showSuccessMessage();
    void showErrorMessage(String message);
    void closeScreen();
    void showProgress();
    void hideProgress();
    void hideKeyboard();
    void setSaveButtonEnabled(boolean enabled);
    void showDialog();
}
