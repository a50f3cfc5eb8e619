/*
 * Drives the sign-up email screen: the view pushes edits and actions into this presenter, which
 * keeps the latest trimmed address in a field and, after local validation, hands it to an
 * EmailAuthInteractor that reports back through the Listener callbacks overridden here. A send
 * starts by showing progress, and each of those callbacks hides it again and then picks the next
 * screen, an error or a network message. Most view calls run inside presenterScope coroutines, so
 * they are tied to the presenter's lifetime. Choosing the free plan skips email entirely: it
 * persists flags and closes the screen.
 */
package com.server.auditor.ssh.client.presenters.account

import androidx.core.content.edit
import analytics.Analytics
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.account.SignUpEnterEmailView
import com.server.auditor.ssh.client.help.HelpArticle
import com.server.auditor.ssh.client.interactors.EmailValidator as EmailInteractor
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import core.ActivityLauncher
import emailauth.EmailAuthInteractor
import emailauthdata.EmailAuthRepository
import emaildata.EmailRepository
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class SignUpEnterEmailPresenter(
    private val flowId: Int,
    private val isCreateAccount: Boolean,
    private val isFromPurchase: Boolean
) : MvpPresenter<SignUpEnterEmailView>(), EmailAuthInteractor.Listener {

    private val appSettings = TermiusStorage.getInstance()
    private val subscriptionManager = Analytics.getInstance()
    private val emailInteractor = EmailInteractor()
    /**
     * The presenter passes itself as the listener, so results of sendVerification come back in
     * onError, onNetworkError, onEmailSubmitted or onEmailAuthResult below.
     */
    private val emailAuthInteractor = EmailAuthInteractor(
        EmailAuthRepository(
            ActivityLauncher.getApiService(),
            ActivityLauncher.database,
            ActivityLauncher.executor
        ),
        EmailRepository(
            ActivityLauncher.getApiService(),
            ActivityLauncher.database,
            ActivityLauncher.executor
        ),
        this
    )
    /**
     * Holds the latest address from onEmailChanged; both send paths read it, so a send uses
     * whatever was typed last rather than a value passed in by the view.
     */
    private var email = ""
    private suspend fun validateAndSendEmail(email: String, verificationToken: String?) {
        val validationResult = emailInteractor.validate(email)
        // Called before the validity check, so on every attempt the message from an earlier
        // attempt is replaced by the new result.
        viewState.showError(validationResult.error)
        if (validationResult.isValid) {
            viewState.hideKeyboard()
            viewState.showProgress()
            // Progress appears only for valid input. Sending runs in its own coroutine, so this
            // function returns before the request finishes.
            presenterScope.launch { emailAuthInteractor.sendVerification(email, verificationToken) }
        }
    }

    override fun onInternetAvailable() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showError(HelpArticle.KeyListItem(R.string.toast_internet_available))
        }
    }

    fun hideProgress() {
        presenterScope.launch {
            viewState.navigateBack()
        }
    }

    fun sendCurrentEmail() {
        presenterScope.launch {
            validateAndSendEmail(email, null)
        }
    }

    fun onEmailChanged(rawEmail: String) {
        presenterScope.launch {
            email = rawEmail.trim()
            // Clears any shown message as soon as the user edits the field.
            viewState.showError(null)
        }
    }

    fun showSignUpForm() {
        presenterScope.launch {
            viewState.hideKeyboard()
            viewState.showVerificationChallenge()
        }
    }

    /**
     * Resends the stored address together with the response token, whereas sendCurrentEmail sends
     * the same address with no token.
     */
    fun sendVerificationToken(responseToken: String) {
        presenterScope.launch {
            validateAndSendEmail(email, responseToken)
        }
    }

    override fun onError(error: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showError(HelpArticle.Text(error))
        }
    }

    override fun onEmailSubmitted(email: String) {
        presenterScope.launch {
            viewState.hideProgress()
            // The parameter shadows the field here, so the address comes from the callback and not
            // from the last edit.
            viewState.openEmailAuthentication(EmailAuthentication(email))
        }
    }

    override fun onEmailAuthResult(isSuccess: Boolean, email: String) {
        presenterScope.launch {
            viewState.hideProgress()
            // Both branches continue with the address entered on this screen.
            if (isSuccess) {
                viewState.continueSignUp(flowId, EmailAuthentication(this@SignUpEnterEmailPresenter.email), isCreateAccount, isFromPurchase)
            } else {
                viewState.openEmailAuthenticationFromSignUp(EmailAuthentication(this@SignUpEnterEmailPresenter.email))
            }
        }
    }

    fun openNextStep() {
        presenterScope.launch {
            viewState.navigateToNextStep(flowId, isFromPurchase, isCreateAccount)
        }
    }

    fun onFreePlanSelected() {
        presenterScope.launch {
            val sharedPreferences = appSettings.insensitiveKeyValueRepository
            sharedPreferences.edit {
                // Written before the plan and analytics updates and before closing, so the welcome
                // flow is already marked completed once the screen is gone.
                putBoolean(WelcomeScreenPresenter.WELCOME_FLOW_COMPLETED_KEY, true)
            }
            appSettings.setSubscriptionPlan("Free")
            subscriptionManager.markFreePlanSelected()
            viewState.closeScreen()
        }
    }

    override fun attachView(view: SignUpEnterEmailView) {
        super.attachView(view)
        // Runs on every attach, including a re-attach after a configuration change, while initView
        // in onFirstViewAttach runs only for the first view.
        viewState.refreshView()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    override fun onNetworkError(error: String) {
        presenterScope.launch {
            viewState.hideProgress()
            // Unlike onError, the error text is dropped and the view shows its own network
            // message.
            viewState.showNetworkError()
        }
    }
}
