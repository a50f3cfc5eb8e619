/*
 * Moxy view contract for survey screens that show info or error text, hide progress or the
 * keyboard, and close.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

public interface SurveyMessageView extends MvpView {
    void showInfoMessage(String message);
    void showErrorMessage(String message);
    void hideProgress();
    void closeScreen();
    void hideKeyboard();
}
