/*
 * Declares every call the sign-up chooser screen takes: navigations to sign-up, sign-in, vault and
 * legal pages, Google and Apple sign-in hooks, progress, messages and errors, and action bar and
 * title set-up.
 */
package com.server.auditor.ssh.client.contracts.account;

import android.content.Intent;
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication;

import moxy.MvpView;

/**
 * Contract of the sign-up / sign-in chooser, driven by SignUpChooserPresenter.
 */
public interface SignUpChooserContract extends MvpView {

    void initView();

    void navigateBack();

    void finishActivity();

    /**
     * Only this navigation and navigateToTermiusVault carry a FirebaseSingleSignOnAuthentication;
     * the e-mail and sign-in chooser routes pass just the source screen and the two flags.
     */
    void navigateToSignUpPassword(int welcomeSrcScreen, FirebaseSingleSignOnAuthentication token, boolean isNewTerms, boolean isGoogleFlow);

    void navigateToSignUpEmail(int welcomeSrcScreen, boolean isNewTerms, boolean isGoogleFlow);

    void navigateToSignInChooser(int welcomeSrcScreen, boolean isNewTerms, boolean isGoogleFlow);

    void navigateToTermiusVault(FirebaseSingleSignOnAuthentication firebaseSsoToken);

    void navigateToTermsOfService();

    void navigateToPrivacyPolicy();

    void openAppleSignIn();

    void signOutGoogle();

    void initializeGoogleSignIn();

    void proceedOnboarding();

    void showMessage(String message);

    void onGoogleAccountReady();

    void handleGoogleSignInIntent(Intent data);

    void showProgress();

    void hideProgress();

    void showInternetAvailableToast();

    void showUnexpectedError();

    void showError(String error);

    void setActionBarVisible(boolean isNextScreen);

    void showThrottledMessage(int remainingSeconds);

    void setupSetupTeamTitle(int openedScreenId);
}
