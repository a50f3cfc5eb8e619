/*
 * Lists every call UnlockYourTermiusVaultViewState queues and forwards; adding or changing a
 * method here needs a matching command class and override there.
 */
package com.server.auditor.ssh.client.contracts.account;

import com.server.auditor.ssh.client.help.HelpArticle;
import com.server.auditor.ssh.client.models.account.EmailAuthentication;
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import moxy.MvpView;

/**
 * Contract of the vault-unlock screen (sign-in with the account password), driven by UnlockYourTermiusVaultPresenter.
 */
public interface UnlockYourTermiusVaultContract extends MvpView {

    void setupViews();

    void navigateBack();

    void showAuthResponse(AuthResponseModel authResponseModel);

    /**
     * The encoded password passed here is carried in a queued command until a view receives it.
     */
    void showEmailAuthentication(EmailAuthentication emailAuthentication, String encodedPassword);

    void openUnlockConfirmation();

    void clearPasswordField();

    void finishWithResult();

    void showPasswordKeyboard();

    void hidePasswordKeyboard();

    void setContinueEnabled(boolean isEnabled);

    void setLogoutButtonVisible(boolean isVisible);

    void setUsername(String username);

    void showUnexpectedError();

    /**
     * Takes a boxed Integer, so null can be passed and is forwarded to the view unchanged.
     */
    void showErrorDialog(Integer errorMessage);

    void showMessage(String errorMessage);

    void showProcessingDialog();

    void hideProcessingDialog();

    void showLoading();

    void setLoadingVisible(boolean isVisible);

    void showInternetAvailableMessage();

    /**
     * The last password error stays queued and is shown again to a view that attaches later.
     */
    void showPasswordError(HelpArticle error);

    void showResetPasswordDialog(String email);
}
