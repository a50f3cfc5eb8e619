/*
 * Drives an email-entry screen: it holds the typed email, validates it in checkEmail, and then
 * either hands an EmailAuthentication to the view or, when enterprise SSO is enabled, checks the
 * network and starts SSO through EnterpriseSsoInteractor. The interactor reports results through
 * the Listener callbacks this presenter implements. Most of those callbacks hide the progress
 * shown when SSO starts and then show an error. onSsoTokenReceived instead builds an
 * EnterpriseSingleSignOnAuthentication from the current email and the token. View updates go
 * through viewState, mostly inside presenterScope coroutines.
 */
package com.server.auditor.ssh.client.presenters

import core.ActivityLauncher
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.MasterPasswordEnterEmailView
import com.server.auditor.ssh.client.interactors.EmailValidator
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.models.account.EnterpriseSingleSignOnAuthentication
import app.sync.identity.NetworkStatus
import analytics.Analytics
import logging.ErrorLogging
import kotlinx.coroutines.launch
import li.EnterpriseSsoChecker
import li.SsoConfigRepository
import li.SsoTokenRepository
import moxy.MvpPresenter
import moxy.presenterScope
import pg.EnterpriseSsoInteractor

/**
 * The mutable email is the single value used for validation, for starting SSO and for building the
 * token authentication; updateEmail replaces it.
 */
class MasterPasswordEnterEmailPresenter(private var email: String) :
    MvpPresenter<MasterPasswordEnterEmailView>(), EnterpriseSsoInteractor.Listener {
    private val emailInteractor = EmailValidator()
    private val appStorage = TermiusStorage.getInstance()
    private val analytics = Analytics.getInstance()
    private val enterpriseSso = EnterpriseSsoChecker(appStorage)
    /**
     * Passing this as the listener routes the interactor's results back into the override
     * callbacks below.
     */
    private val ssoInteractor = EnterpriseSsoInteractor(
        SsoConfigRepository(ActivityLauncher.instance.apiClient(), ActivityLauncher.instance.dispatcher(), ActivityLauncher.instance.gson()),
        SsoTokenRepository(ActivityLauncher.instance.apiClient(), ActivityLauncher.instance.dispatcher(), ActivityLauncher.instance.gson()),
        this
    )

    /**
     * Runs on every attach, not only the first, so the stored email is written back and the input
     * refocused each time the view returns.
     */
    override fun attachView(view: MasterPasswordEnterEmailView?) {
        super.attachView(view)
        viewState.setEmail(email)
        viewState.focusEmailInput()
    }

    fun doNothing() {
        // Intentionally empty.
    }

    /**
     * Shows the verification notice only when isLoginStep is true; false does nothing.
     */
    fun notifyEmailVerification(isLoginStep: Boolean) {
        presenterScope.launch {
            if (isLoginStep) {
                viewState.showEmailVerificationNotice()
            }
        }
    }

    /**
     * The result's error is sent to the view on every check, whether or not the email is valid, so
     * an earlier error is replaced. Only a valid email hides the keyboard and continues, to SSO or
     * to plain email authentication.
     */
    fun checkEmail() {
        presenterScope.launch {
            val emailValidationResult = emailInteractor.validate(email)
            viewState.setEmailError(emailValidationResult.error)
            if (emailValidationResult.isValid()) {
                viewState.hideKeyboard()
                if (enterpriseSso.isEnabled()) {
                    startEnterpriseSso()
                } else {
                    viewState.proceedWithAuthentication(EmailAuthentication(email))
                }
            }
        }
    }

    fun updateEmail(newEmail: String) {
        presenterScope.launch {
            email = newEmail
        }
    }

    fun submitOneToken(oneToken: String) {
        presenterScope.launch {
            ssoInteractor.exchangeOneToken(oneToken)
        }
    }

    /**
     * A null errorCode skips logging, but the SSO error is still shown; for example, 401 logs
     * "Enterprise SSO failed with 401".
     */
    fun onEnterpriseSsoFailed(errorCode: Int?) {
        presenterScope.launch {
            viewState.hideProgress()
            errorCode?.let {
                val errorMessage = "Enterprise SSO failed with $it"
                ErrorLogging.instance.log(errorMessage)
            }
            viewState.showEnterpriseSsoError()
        }
    }

    fun onSsoRequested() {
        presenterScope.launch {
            viewState.openSsoLogin()
        }
    }

    /**
     * Unlike attachView, this runs once for the presenter, so the screen is marked visited and
     * reported to analytics once.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        appStorage.setEnterEmailScreenVisited(true)
        trackScreenOpened()
    }

    private fun trackScreenOpened() {
        if (appStorage.isReturningUser()) {
            analytics.reportEnterEmailScreenReturningUser()
        } else {
            analytics.reportEnterEmailScreenNewUser()
        }
    }

    override fun onSsoLoginError(error: String) {
        presenterScope.launch {
            analytics.reportSsoLoginError(error)
            viewState.hideProgress()
            viewState.showErrorMessage(error)
        }
    }

    override fun onSsoDisabled() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showEnterpriseSsoDisabled()
        }
    }

    override fun onNetworkError() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showNetworkError()
        }
    }

    override fun onSsoNotConfigured() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showEnterpriseSsoNotConfigured()
        }
    }

    /**
     * Progress is left visible here, since the flow continues after the URL opens.
     */
    override fun onSsoUrlReceived(url: String) {
        presenterScope.launch {
            viewState.openUrl(url)
        }
    }

    override fun onSsoErrorResource(errorStringResource: Int) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showErrorMessageResource(errorStringResource)
        }
    }

    override fun onSsoTokenError(error: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showErrorMessage(error)
        }
    }

    override fun onSsoFailed() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showEnterpriseSsoError()
        }
    }

    override fun onSsoRequestError(error: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showErrorMessage(error)
        }
    }

    override fun onServerUnavailable() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showNetworkError()
        }
    }

    /**
     * Uses the email held when the token arrives, so an updateEmail call made during SSO changes
     * the authentication built here.
     */
    override fun onSsoTokenReceived(token: String) {
        presenterScope.launch {
            viewState.hideProgress()
            val authentication = EnterpriseSingleSignOnAuthentication(email, token)
            viewState.proceedWithAuthentication(authentication)
        }
    }

    override fun onSsoCancelled() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showEnterpriseSsoError()
        }
    }

    /**
     * showProgress here pairs with the hideProgress calls in the listener callbacks; when the
     * network check fails, only the network error is shown and no progress is displayed.
     */
    private fun startEnterpriseSso() {
        analytics.reportEnterpriseSsoStarted()
        // The SSO flow starts only when the check succeeds.
        NetworkStatus.check {
            if (it) {
                viewState.showProgress()
                presenterScope.launch { ssoInteractor.startSso(email) }
            } else {
                viewState.showNetworkError()
            }
        }
    }
}
