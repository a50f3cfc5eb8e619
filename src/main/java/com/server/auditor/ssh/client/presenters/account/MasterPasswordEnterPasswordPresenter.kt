/*
 * Runs the master-password login screen. It keeps the typed password as an encoded byte array and
 * reports to the view whether it is valid. After an identity check passes, it hands the password
 * and the authentication model to the master-password interactor. That interactor and the email
 * and API-key interactors report back through the callback methods here, each of which launches on
 * presenterScope before updating the view. An auth response is first processed by the sync
 * interactor and then saved as an API key. The shared password buffer is replaced on every edit
 * and zero-filled on sync success, on notifyPasswordCheck and on destroy.
 */
package com.server.auditor.ssh.client.presenters.account

import android.text.Editable
import identity.IdentityChecker
import encoding.KeysCodec
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.MasterPasswordEnterPasswordView
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.interactors.PasswordValidationInteractor
import com.server.auditor.ssh.client.models.account.AuthenticationModel
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.models.account.EnterpriseSingleSignOnAuthentication
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import core.ActivityLauncher
import core.App
import session.SessionManagerWrapper
import auth.AuthTokenHelper
import analytics.Analytics
import sync.SyncInteractor
import helpers.ApiKeyStore
import helpers.AnalyticsTracker
import helpers.AuthLocalStore
import helpers.EncryptedStorage
import device.DeviceRegistration
import api.AuthApiClient
import api.PasswordVerifier
import api.SyncApiClient
import repository.DbAdapters
import login.EmailInteractor
import login.MasterPasswordInteractor
import apikey.ApiKeyInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class MasterPasswordEnterPasswordPresenter(
    private val authenticationModel: AuthenticationModel
) : MvpPresenter<MasterPasswordEnterPasswordView>(),
    EmailInteractor.Callback,
    ApiKeyInteractor.Callback,
    MasterPasswordInteractor.Callback {
    /**
     * Holds the current password bytes. It starts empty, onPasswordChanged replaces it, and
     * validation, login, saveApiKey and onAuthyTokenError read it.
     */
    private var password = ByteArray(0)
    private val interactor = PasswordValidationInteractor()
    private val termiusStorage = TermiusStorage.getInstance()
    private val avoAnalytics = Analytics.getInstance()
    /**
     * Groups the IO dispatcher with the app's database adapters and connection repository so the
     * master-password interactor can reach local data.
     */
    private val dbAdapters = DbAdapters(
        Dispatchers.IO,
        App.getInstance().groupDBAdapter,
        App.getInstance().hostDBAdapter,
        App.getInstance().knownHostsDBAdapter,
        App.getInstance().portForwardingRulesDBAdapter,
        App.getInstance().sshConfigDBAdapter,
        App.getInstance().identityDBAdapter,
        App.getInstance().sshKeyDBAdapter,
        App.getInstance().tagDBAdapter,
        App.getInstance().tagHostDBAdapter,
        App.getInstance().telnetConfigDBAdapter,
        App.getInstance().connectionRepository
    )

    /**
     * Performs the login itself; passing `this` registers the presenter as its callback.
     */
    private val masterPasswordInteractor = MasterPasswordInteractor(
        AuthTokenHelper(),
        AuthApiClient(
            ActivityLauncher.apiClient(),
            ActivityLauncher.dispatcher(),
            ActivityLauncher.gson()
        ),
        dbAdapters,
        AuthLocalStore(),
        ApiKeyStore(),
        DeviceRegistration(MobileDeviceHelper(), termiusStorage.keyValueStorage),
        EncryptedStorage(termiusStorage.keyValueStorage, termiusStorage),
        AnalyticsTracker(avoAnalytics, Dispatchers.Main),
        this
    )

    /**
     * Used only by onEmailEntered to check an address; this presenter receives its results.
     */
    private val emailInteractor = EmailInteractor(
        SyncApiClient(
            ActivityLauncher.apiClient(),
            ActivityLauncher.dispatcher()
        ),
        this
    )

    /**
     * Saves the API key through keyValueStorage; saveApiKey is its only caller here.
     */
    private val apiKeyInteractor = ApiKeyInteractor(
        termiusStorage.keyValueStorage,
        this
    )

    private val syncInteractor = SyncInteractor(termiusStorage)
    private val sessionManagerWrapper = SessionManagerWrapper(SessionManager.getInstance())
    private val passwordVerifier = PasswordVerifier(termiusStorage)

    /**
     * Zero-fills in place without shrinking, so a 5-byte password becomes 5 zero bytes and still
     * counts as non-empty.
     */
    private fun clearPassword() {
        password.fill(0)
    }

    /**
     * Saves the API key only when the response is complete, otherwise shows the login form again.
     */
    private suspend fun saveApiKey(
        authResponseModel: AuthResponseModel
    ) {
        val apiKey = authResponseModel.apiKey
        // Copies into a separate array, so a later clearPassword wipes `password` but leaves the
        // bytes handed to the interactor unchanged.
        val rawEncodedPassword = password.copyOf(password.size)
        val user = authResponseModel.bulkAccountResponse.account?.asJsonObject
        // Uses the account JSON's email first and falls back to the email in the authentication
        // model. The `when` has no else branch, so these three subtypes cover every model.
        val userName = user?.get("email")?.asString ?: when (authenticationModel) {
            is EmailAuthentication -> authenticationModel.email
            is EnterpriseSingleSignOnAuthentication -> authenticationModel.email
            is FirebaseSingleSignOnAuthentication -> authenticationModel.email
        }

        // All four conditions must hold. For example, an apiKey with a null account still fails,
        // even though userName was filled from the model.
        if (apiKey != null && rawEncodedPassword.isNotEmpty() &&
            !userName.isBlank() && user != null
        ) {
            // Clears the login-in-progress flag before the key is saved.
            TermiusApplication.setLoginInProgress(false)
            apiKeyInteractor.save(apiKey, userName, rawEncodedPassword)
        } else {
            showLoginError()
        }
    }

    // Encodes the entered text and wipes every intermediate buffer.
    private fun Editable?.primitiveEncode(): ByteArray {
        // Null or blank text gives an empty array, which saveApiKey later rejects.
        if (this.isNullOrBlank()) return ByteArray(0)

        val charArrayPassword = CharArray(this.length)
        this.getChars(0, this.length, charArrayPassword, 0)
        val byteArrayPassword = KeysCodec.encode(charArrayPassword)
        charArrayPassword.fill('\u0000')

        // Decodes the first bytes back to characters and encodes them again. The first byte array
        // and both char arrays are zeroed, and only the second byte array is returned for the
        // caller to own.
        val secondaryCharArrayPassword = KeysCodec.decode(byteArrayPassword)
        byteArrayPassword.fill(0)

        val secondaryByteArrayPassword = KeysCodec.encode(secondaryCharArrayPassword)
        secondaryCharArrayPassword.fill('\u0000')

        return secondaryByteArrayPassword
    }

    /**
     * Wraps a single check result in a list, so `all` equals that one result's isValid.
     */
    private fun isPasswordValid(): Boolean {
        val masterPasswordValidationResultList =
            listOf(
                interactor.checkPassword(
                    password
                )
            )

        return masterPasswordValidationResultList.all {
            it.isValid
        }
    }

    /**
     * Sends whatever is in `password` at call time; the only caller is requestPasswordCheck after
     * an identity check succeeds.
     */
    private fun continueLogin() {
        viewState.clearMessages()
        viewState.showProgress()
        masterPasswordInteractor.login(authenticationModel, password)
    }

    override fun showLoadingIndicator() {
        presenterScope.launch {
            viewState.showProgress()
        }
    }

    override fun showMinimalVersionError(error: MinimalVersionErrorModel) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showErrorText(error.toString())
        }
    }

    /**
     * Shows the details and also logs them to analytics.
     */
    override fun reportLoginError(details: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showErrorText(details)
            avoAnalytics.logError(details)
        }
    }

    override fun showCheckingState() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showLoginForm()
        }
    }

    override fun showMessage(message: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showMessage(message)
        }
    }

    override fun showOperationSuccess() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showSuccess()
        }
    }

    override fun showErrorMessage(error: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showErrorMessage(error)
        }
    }

    /**
     * Hides progress and wipes the password, then resets the session, disables sync and removes
     * its listener. Only after that does it start profile and bulk sync and navigate. The second
     * clearPassword is harmless because zero-filling can be repeated.
     */
    override fun onSyncSuccess() {
        presenterScope.launch {
            viewState.hideProgress()
            clearPassword()

            sessionManagerWrapper.reset()
            termiusStorage.isSyncEnabled = false
            termiusStorage.setSyncListener(null)
            App.getInstance().syncServiceHelper.startProfileAndBulkSync()

            viewState.hideSyncState()

            clearPassword()
            viewState.navigateToHosts()
        }
    }

    /**
     * Resets the password verifier before leaving for the main screen.
     */
    override fun onUnlockSuccess() {
        presenterScope.launch {
            passwordVerifier.reset()
            viewState.hideProgress()
            viewState.navigateToMain()
        }
    }

    override fun showRequestError(message: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showErrorText(message)
        }
    }

    /**
     * Shows the error before hiding progress and logs a fixed text instead of the given message.
     */
    override fun showInvalidCredentials(message: String) {
        presenterScope.launch {
            viewState.showErrorText(message)
            viewState.hideProgress()
            avoAnalytics.logError("Invalid username/password")
        }
    }

    /**
     * Processes account data before saving the key, so saveApiKey runs only after processAccount
     * returns.
     */
    override fun onAuthResponse(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            syncInteractor.processAccount(authResponseModel.bulkAccountResponse)
            saveApiKey(authResponseModel)
        }
    }

    override fun showEmptyError() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showLoginForm()
        }
    }

    override fun showException(e: Exception) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showLoginForm()
        }
    }

    override fun showNetworkError(e: Exception) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showRetry()
        }
    }

    /**
     * Hides the inputs and the sync state, then wipes the stored password.
     */
    fun notifyPasswordCheck() {
        presenterScope.launch {
            with(viewState) {
                hideInputs()
                hideSyncState()
                clearPassword()
            }
        }
    }

    override fun onAuthyTokenError(
        error: AuthyTokenErrorModel
    ) {
        presenterScope.launch {
            viewState.hideProgress()
            // Only email authentication shows its credentials again, with the password bytes
            // turned into a String. SSO models return to the login form.
            if (authenticationModel is EmailAuthentication) {
                viewState.showEmailCredentials(authenticationModel, String(password))
            } else {
                viewState.showLoginForm()
            }
        }
    }

    /**
     * Takes the email from whichever authentication subtype is in use and puts it in the view.
     */
    fun loadEmail() {
        presenterScope.launch {
            val email = when (authenticationModel) {
                is EmailAuthentication -> authenticationModel.email
                is EnterpriseSingleSignOnAuthentication -> authenticationModel.email
                is FirebaseSingleSignOnAuthentication -> authenticationModel.email
            }
            viewState.setEmail(email)
        }
    }

    override fun showNetworkErrorDefault() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showLoginForm()
        }
    }

    /**
     * Follows the same path as onAuthResponse for a completed 2FA login but shows progress first.
     */
    fun onLogin2faSuccess(login2faAuthResponseModel: Login2faAuthResponseModel) {
        presenterScope.launch {
            viewState.showProgress()
            syncInteractor.processAccount(login2faAuthResponseModel.authResponseModel.bulkAccountResponse)
            saveApiKey(login2faAuthResponseModel.authResponseModel)
        }
    }

    /**
     * On each edit it clears the error, re-encodes the whole text and recomputes validity. An
     * empty field leaves an empty buffer.
     */
    fun onPasswordChanged(editable: Editable?) {
        presenterScope.launch {
            viewState.showErrorText(null)
            password = editable.primitiveEncode()
            viewState.setPasswordValid(isPasswordValid())
        }
    }

    fun onEmailEntered(email: String) {
        presenterScope.launch {
            viewState.showProgress()
            emailInteractor.checkEmail(email)
        }
    }

    override fun showLoginError() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showLoginForm()
        }
    }

    /**
     * Asks IdentityChecker first. Success continues the login with the stored password, and
     * failure offers a retry.
     */
    fun requestPasswordCheck() {
        presenterScope.launch {
            IdentityChecker.checkPassword { isSuccess ->
                if (isSuccess) {
                    continueLogin()
                } else {
                    viewState.showRetry()
                }
            }
        }
    }

    /**
     * Runs the base teardown, then hides the sync state and wipes the password.
     */
    override fun onDestroy() {
        super.onDestroy()

        viewState.hideSyncState()
        clearPassword()
    }

    /**
     * Sets the initial state before initialising the views, and only on the first attach.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showInitialState()
        viewState.initViews()
    }

    override fun onAuthResponseReceived(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            syncInteractor.processAccount(authResponseModel.bulkAccountResponse)
            saveApiKey(authResponseModel)
        }
    }

    /**
     * Passes the received credentials straight back to the interactor to handle.
     */
    override fun onCredentialsReceived(credentials: MasterPasswordInteractor.Credentials) {
        presenterScope.launch {
            masterPasswordInteractor.handleCredentials(credentials)
        }
    }

    /**
     * Passes statusCode to the view as it is, including null.
     */
    override fun showStatusCode(statusCode: Int?) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showStatusCode(statusCode)
        }
    }

    override fun showMessageText(message: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showErrorText(message)
        }
    }
}
