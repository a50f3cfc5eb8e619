/*
 * Routes the chooser's buttons to view commands, handing welcomeSrcScreen and both terms flags on
 * to each next screen. Google sign-in runs through the view and returns through the
 * GoogleSignInHelper.Listener callbacks. Apple sign-in returns through onAppleSsoSuccess or
 * onAppleSsoError. Both successful sign-ins meet in proceedWithSso, which asks the account service
 * whether the e-mail is registered and picks the next screen.
 */
package com.server.auditor.ssh.client.presenters.account

import android.content.Intent
import authserver.AuthServer
import com.server.auditor.ssh.client.contracts.account.SignUpChooserContract
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication
import googleauth.GoogleSignInHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.MvpPresenter
import moxy.presenterScope
import java.io.IOException

/**
 * Sign-up / sign-in chooser. [welcomeSrcScreen] is the screen that opened the chooser (109: the
 * welcome carousel; 124: team-vault setup); the two flags are handed on to the next step.
 */
class SignUpChooserPresenter(
    private val welcomeSrcScreen: Int,
    private val isNewTermsAndPolicy: Boolean,
    private val isNewTermsAndPolicyFromGoogleAuth: Boolean
) : MvpPresenter<SignUpChooserContract>(), GoogleSignInHelper.Listener {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        // Opened from the welcome carousel the chooser is its next screen: skip and plain back.
        viewState.setActionBarVisible(welcomeSrcScreen == 109)
        viewState.setupSetupTeamTitle(welcomeSrcScreen)
    }

    fun onBackPressed() {
        presenterScope.launch {
            // proceedOnboarding is sent before navigateBack; the action-bar back arrow takes the
            // same path.
            viewState.proceedOnboarding()
            viewState.navigateBack()
        }
    }

    fun onActionBarBackClick() = onBackPressed()

    fun onSignInClick() {
        presenterScope.launch {
            viewState.navigateToSignInChooser(welcomeSrcScreen, isNewTermsAndPolicy, isNewTermsAndPolicyFromGoogleAuth)
        }
    }

    fun onEmailSignInClick() {
        presenterScope.launch {
            viewState.navigateToSignUpEmail(welcomeSrcScreen, isNewTermsAndPolicy, isNewTermsAndPolicyFromGoogleAuth)
        }
    }

    fun onGoogleSignInClick() {
        presenterScope.launch {
            // The view is set up for Google sign-in before onGoogleAccountReady is sent. The
            // outcome arrives later, through onGoogleSignInResult and the listener callbacks.
            viewState.initializeGoogleSignIn()
            viewState.onGoogleAccountReady()
        }
    }

    fun onGoogleSignInResult(data: Intent?) {
        presenterScope.launch {
            // A null intent is passed on unchanged.
            viewState.handleGoogleSignInIntent(data)
        }
    }

    override fun onGoogleSignInSuccess(authentication: FirebaseSingleSignOnAuthentication) {
        // true marks a Google flow, which forces the terms flag on for sign-up.
        proceedWithSso(authentication, true)
    }

    override fun onGoogleSignInError(message: String?) {
        presenterScope.launch {
            // Signing out lets the account picker show again on the next try.
            viewState.signOutGoogle()
            // A null message shows the generic error instead of an empty one.
            if (message == null) viewState.showUnexpectedError() else viewState.showError(message)
        }
    }

    fun onAppleSignInClick() {
        presenterScope.launch {
            viewState.openAppleSignIn()
        }
    }

    fun onAppleSsoSuccess(firebaseToken: String, email: String) {
        // The e-mail comes first in the authentication. Passing false keeps the Google terms flag
        // as the constructor gave it.
        proceedWithSso(FirebaseSingleSignOnAuthentication(email, firebaseToken), false)
    }

    fun onAppleSsoError(message: String) {
        presenterScope.launch {
            viewState.showError(message)
        }
    }

    fun onSkipOnboardingClick() {
        presenterScope.launch {
            viewState.finishActivity()
        }
    }

    fun onTermsOfServiceClick() {
        presenterScope.launch {
            viewState.navigateToTermsOfService()
        }
    }

    fun onPrivacyPolicyClick() {
        presenterScope.launch {
            viewState.navigateToPrivacyPolicy()
        }
    }

    /** An account for the e-mail is unlocked with its password; a new one goes on to sign-up. */
    private fun proceedWithSso(authentication: FirebaseSingleSignOnAuthentication, isGoogleFlow: Boolean) {
        presenterScope.launch {
            viewState.showProgress()
            // The lookup runs on the IO dispatcher. An IOException becomes null, which is the
            // third outcome below.
            val registered = try {
                withContext(Dispatchers.IO) { AuthServer.isRegistered(authentication.email) }
            } catch (e: IOException) {
                null
            }
            // Progress is hidden before branching, so all three outcomes leave it off.
            viewState.hideProgress()
            when (registered) {
                null -> viewState.showInternetAvailableToast()
                true -> viewState.navigateToTermiusVault(authentication)
                // Example: a Google sign-up with both flags false passes true as the last
                // argument, while an Apple sign-up passes false.
                false -> viewState.navigateToSignUpPassword(
                    welcomeSrcScreen, authentication, isNewTermsAndPolicy,
                    isNewTermsAndPolicyFromGoogleAuth || isGoogleFlow
                )
            }
        }
    }
}
