/*
 * Lists the commands the presenter sends to the e-mail step. MasterPasswordEnterEmailViewState
 * implements the same interface, records each call and passes it on to the real view.
 */
package com.server.auditor.ssh.client.contracts;

import com.server.auditor.ssh.client.help.HelpArticle;
import com.server.auditor.ssh.client.models.account.AuthenticationModel;

import moxy.MvpView;

/**
 * Contract of the master-password sign-in e-mail step (with enterprise single sign-on), driven by MasterPasswordEnterEmailPresenter.
 */
public interface MasterPasswordEnterEmailView extends MvpView {

    void initView();

    void setEmail(String email);

    void focusEmailInput();

    void showEmailVerificationNotice();

    /**
     * The error arrives as a HelpArticle rather than plain text.
     */
    void setEmailError(HelpArticle error);

    void hideKeyboard();

    void proceedWithAuthentication(AuthenticationModel authentication);

    void showProgress();

    void hideProgress();

    void showEnterpriseSsoError();

    void showEnterpriseSsoDisabled();

    void showEnterpriseSsoNotConfigured();

    void showNetworkError();

    void showErrorMessage(String message);

    /**
     * Takes a string resource id, while showErrorMessage takes ready-made text.
     */
    void showErrorMessageResource(int messageId);

    void openSsoLogin();

    void openUrl(String url);
}
