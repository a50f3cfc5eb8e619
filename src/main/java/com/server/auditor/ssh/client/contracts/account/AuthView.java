/*
 * Declares the commands a Moxy presenter issues to an authentication screen. They cover progress
 * and dialog control, messages and errors, and field and button enabling. They also cover
 * navigation to two-factor, sign-up, password-change, email-authentication, restore and help
 * steps. The interface holds no logic; each call's effect lives in its implementing view.
 */
package com.server.auditor.ssh.client.contracts.account;

import com.server.auditor.ssh.client.help.HelpArticle;
import com.server.auditor.ssh.client.models.account.EmailAuthentication;
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import moxy.MvpView;

public interface AuthView extends MvpView {

    void initView();

    void showProgressDialog();

    void setProgressVisible(boolean value);

    void hideProgressDialog();

    void showSplash();

    void showWarning();

    void setButtonsEnabled(boolean value);

    void showMessage(String message);

    void showTitle(String title);

    void showError(String errorDescription);

    void setEmailFieldEnabled(boolean value);

    void hideKeyboard();

    void showTwoFactorCode();

    void showAuthResponse(AuthResponseModel authResponse);

    void showSignUp();

    void showPasswordChange();

    void showEmailAuthentication(EmailAuthentication emailAuthentication, String email);

    void showRestoreDialog();

    /**
     * Takes a boxed Integer, so a caller may pass null; what null means is left to the
     * implementation.
     */
    void showStatusMessage(Integer customMessageId);

    void showHelp();

    void hideDialogs();

    void showHelpArticle(HelpArticle article);
}
