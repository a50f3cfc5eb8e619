/*
 * Lists the calls the e-mail entry step receives: start state and set-up, error and progress
 * toggles, the SSO error, and three navigations that carry the EmailAuthentication.
 */
package com.server.auditor.ssh.client.contracts.account;

import com.server.auditor.ssh.client.help.HelpArticle;
import com.server.auditor.ssh.client.models.account.EmailAuthentication;

import moxy.MvpView;

/**
 * Contract of the sign-in e-mail step, driven by SignInEnterEmailPresenter.
 */
public interface SignInEnterEmailView extends MvpView {

    void loadStartState();

    void initView();

    void setEmailError(HelpArticle error);

    void hideEmailError();

    void showProgress();

    void hideProgress();

    void hideKeyboard();

    void showSsoError();

    void showEmailInput();

    void navigateToEmailSignIn(EmailAuthentication authentication);

    /**
     * The only navigation that passes a flow type and two flags besides the authentication.
     */
    void navigateToSignIn(int flowType, EmailAuthentication authentication, boolean isNewUser, boolean isSsoAllowed);

    void navigateToSignUp(EmailAuthentication authentication);
}
