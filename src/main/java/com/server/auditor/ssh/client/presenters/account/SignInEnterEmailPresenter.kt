/*
 * Validates a typed email and hands it to SignInInteractor, then routes the user by the
 * interactor's callback answers. The presenter stores the trimmed email from onEmailChanged, and
 * both proceedWithStoredEmail and signInWithToken submit that stored value. Valid input shows
 * progress and starts the interactor request. Each callback hides that progress, then navigates or
 * shows an error.
 */
package com.server.auditor.ssh.client.presenters.account

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.account.SignInEnterEmailView
import com.server.auditor.ssh.client.help.HelpArticle
import com.server.auditor.ssh.client.interactors.EmailValidator
import com.server.auditor.ssh.client.models.EmailValidationResult
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import core.App
import signin.SignInInteractor
import moxy.MvpPresenter
import moxy.presenterScope
import kotlinx.coroutines.launch
import auth.AuthRepository
import authapi.AuthApi

/**
 * The three constructor values are only forwarded to navigateToSignIn when the email turns out to
 * be registered.
 */
class SignInEnterEmailPresenter(
    private val flowType: Int,
    private val isSsoAllowed: Boolean,
    private val isNewUser: Boolean
) : MvpPresenter<SignInEnterEmailView>(), SignInInteractor.Callback {

    private val emailValidator = EmailValidator()
    /**
     * Holds the trimmed input and stays blank until onEmailChanged runs, so submitting before any
     * typing validates a blank string.
     */
    private var email = ""

    /**
     * The presenter passes itself as the callback, so every interactor result comes back through
     * the override methods below.
     */
    private val signInInteractor = SignInInteractor(
        AuthRepository(App.getSettings(), App.getSecureStorage(), App.getApiClient()),
        AuthApi(App.getSettings(), App.getSecureStorage(), App.getApiClient()),
        this
    )

    /**
     * Moxy calls this once per presenter, so the start state is loaded only for the first view,
     * not after recreation.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.loadStartState()
    }

    /**
     * Runs on every attach, so each new view instance is initialised again.
     */
    override fun attachView(view: SignInEnterEmailView) {
        super.attachView(view)
        viewState.initView()
    }

    /**
     * The validator's error is pushed before the validity check, so a valid email replaces any
     * earlier error with whatever getError returns.
     */
    private suspend fun processEmail(email: String, responseToken: String?) {
        val emailValidationResult: EmailValidationResult = emailValidator.validate(email)
        viewState.setEmailError(emailValidationResult.getError())

        if (emailValidationResult.isValid()) {
            viewState.showProgress()
            viewState.hideKeyboard()

            // The sign-in request runs in its own coroutine; results arrive through the callback
            presenterScope.launch {
                signInInteractor.processEmail(email, responseToken)
            }
        }
    }

    fun hideEmailError() {
        presenterScope.launch {
            viewState.hideEmailError()
        }
    }

    fun proceedWithStoredEmail() {
        presenterScope.launch {
            processEmail(email, null)
        }
    }

    override fun onError(error: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.setEmailError(HelpArticle.Text(error))
        }
    }

    /**
     * The error text is not shown; any sign-in failure becomes the generic SSO error.
     */
    override fun onSignInError(error: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showSsoError()
        }
    }

    override fun onAuthenticationRequired(email: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.navigateToEmailSignIn(EmailAuthentication(email))
        }
    }

    /**
     * Both branches build EmailAuthentication from the stored field, not from the email parameter
     * of this callback.
     */
    override fun onEmailChecked(isRegistered: Boolean, email: String) {
        presenterScope.launch {
            viewState.hideProgress()

            if (isRegistered) {
                viewState.navigateToSignIn(flowType, EmailAuthentication(this@SignInEnterEmailPresenter.email), isNewUser, isSsoAllowed)
            } else {
                viewState.navigateToSignUp(EmailAuthentication(this@SignInEnterEmailPresenter.email))
            }
        }
    }

    override fun onInternetConnected() {
        presenterScope.launch {
            viewState.hideProgress()
            // The connectivity notice reuses the email error slot instead of a separate message.
            viewState.setEmailError(HelpArticle.KeyListItem(R.string.toast_internet_available))
        }
    }

    fun onEmailChanged(rawEmail: String) {
        presenterScope.launch {
            email = rawEmail.trim()
            viewState.setEmailError(null)
        }
    }

    fun onEmailInputReset() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showEmailInput()
        }
    }

    /**
     * Uses the stored email plus the token, whereas proceedWithStoredEmail sends a null token.
     */
    fun signInWithToken(responseToken: String) {
        presenterScope.launch {
            processEmail(email, responseToken)
        }
    }
}
