/*
 * Keeps the typed password in the presenter and sends it to AuthServer.login when the user
 * continues. Each login result maps to one view reply, and the processing dialog is hidden in
 * every branch. Success and the two-factor result both end in showAuthResponse.
 * onUnsyncedDataResult, called with the settled response, stores the account and starts the full
 * sync. onResetPasswordRequested sends the reset mail that is offered after throttling.
 */
package com.server.auditor.ssh.client.presenters.account

import android.text.Editable
import authserver.AuthServer
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.account.UnlockYourTermiusVaultContract
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.help.HelpArticle
import com.server.auditor.ssh.client.models.account.AuthenticationModel
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import core.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.MvpPresenter
import moxy.presenterScope
import sync.SyncInteractor
import java.io.IOException

/**
 * Unlocks the account's vault with its password: signs in to the account service, then lets the
 * user decide about the data already on the device.
 * A two-factor account goes through the code screen first.
 */
class UnlockYourTermiusVaultPresenter(
    private val authenticationModel: AuthenticationModel
) : MvpPresenter<UnlockYourTermiusVaultContract>() {

    /**
     * Latest text of the password field. The login, the two-factor hand-off and the stored account
     * key all read it.
     */
    private var password = ""

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setupViews()
        viewState.setUsername(authenticationModel.email)
        viewState.setContinueEnabled(false)
        // The logout button shows only when storage already has a signed-in account.
        viewState.setLogoutButtonVisible(TermiusStorage.getInstance().isLoggedIn())
        viewState.showPasswordKeyboard()
    }

    fun onBackClicked() {
        presenterScope.launch {
            viewState.hidePasswordKeyboard()
            viewState.navigateBack()
        }
    }

    fun onCancelClicked() = onBackClicked()

    fun onLogoutClicked() {
        presenterScope.launch {
            viewState.openUnlockConfirmation()
        }
    }

    fun onPasswordChanged(editable: Editable?) {
        presenterScope.launch {
            // A null Editable counts as an empty password, which keeps continue disabled. Any edit
            // also clears the previous error.
            password = editable?.toString() ?: ""
            viewState.showPasswordError(null)
            viewState.setContinueEnabled(password.isNotEmpty())
        }
    }

    fun onContinueClicked() {
        presenterScope.launch {
            viewState.hidePasswordKeyboard()
            viewState.showProcessingDialog()
            // Only single sign-on models carry a Firebase token; e-mail logins pass null.
            val firebaseToken = (authenticationModel as? FirebaseSingleSignOnAuthentication)?.firebaseToken
            try {
                val result = withContext(Dispatchers.IO) {
                    AuthServer.login(authenticationModel.email, password, firebaseToken)
                }
                when (result) {
                    is AuthServer.LoginResult.Success -> {
                        viewState.hideProcessingDialog()
                        viewState.showAuthResponse(result.toAuthResponse())
                    }
                    AuthServer.LoginResult.TwoFactorRequired -> {
                        viewState.hideProcessingDialog()
                        // The typed password goes along with the e-mail to the two-factor step.
                        viewState.showEmailAuthentication(EmailAuthentication(authenticationModel.email), password)
                    }
                    AuthServer.LoginResult.InvalidCredentials -> {
                        viewState.hideProcessingDialog()
                        viewState.showPasswordError(HelpArticle.KeyListItem(R.string.error_wrong_password))
                    }
                    is AuthServer.LoginResult.Throttled -> {
                        viewState.hideProcessingDialog()
                        // Too many wrong passwords: offer the reset mail.
                        viewState.showErrorDialog(R.string.error_too_many_attempts)
                        viewState.showResetPasswordDialog(authenticationModel.email)
                    }
                }
            } catch (e: IOException) {
                // Only IOException is caught here, and it hides the dialog just as every result
                // branch does.
                viewState.hideProcessingDialog()
                viewState.showInternetAvailableMessage()
            }
        }
    }

    fun onResetPasswordRequested(email: String) {
        presenterScope.launch {
            // This setLoadingVisible(false) is undone at the end, whether or not the mail was
            // sent.
            viewState.setLoadingVisible(false)
            viewState.showProcessingDialog()
            try {
                withContext(Dispatchers.IO) { AuthServer.sendResetPasswordMail(email) }
                viewState.hideProcessingDialog()
                // showLoading follows only a sent mail; a failure shows the connectivity message
                // instead.
                viewState.showLoading()
            } catch (e: IOException) {
                viewState.hideProcessingDialog()
                viewState.showInternetAvailableMessage()
            }
            viewState.setLoadingVisible(true)
        }
    }

    fun onTwoFactorResult(result: Login2faAuthResponseModel) {
        presenterScope.launch {
            // The two-factor step joins the same path as a direct login success.
            viewState.showAuthResponse(result.authResponseModel)
        }
    }

    /** The user settled the data on the device: the account is signed in and the full sync starts. */
    fun onUnsyncedDataResult(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            val apiKey = authResponseModel.apiKey
            // Without an API key, nothing is processed or stored.
            if (apiKey == null) {
                viewState.showUnexpectedError()
                return@launch
            }
            val storage = TermiusStorage.getInstance()
            SyncInteractor(storage).processAccount(authResponseModel.bulkAccountResponse)
            // The account key is the password's UTF-8 bytes, saved under the e-mail.
            storage.saveAccountKey(authenticationModel.email, password.toByteArray())
            storage.saveApiKey(apiKey)
            // The full sync starts only after the account, the account key and the API key are
            // saved, and the screen finishes last.
            App.getInstance().syncServiceHelper.startFullSync()
            viewState.finishWithResult()
        }
    }
}
