/*
 * Drives the student offer's link button. linkAccount, reached from the link button and from
 * retry, puts the button in its busy state and disables confirm, then hands the stored username to
 * the view. Each link-outcome callback first restores the buttons. It then shows the granted
 * offer, shows a purchase error, or lets the network status pick the screen.
 */
package com.server.auditor.ssh.client.presenters

import app.sync.identity.NetworkStatus
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted
import com.server.auditor.ssh.client.contracts.SubscriptionPurchaseView
import com.server.auditor.ssh.client.widget.ProgressButton.ProgressButtonState
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

/**
 * The free offer for students: linking a GitHub student account grants Pro for education; skipping
 * takes the free trial instead. A failed link leads to the network-error screen when the device is
 * offline, else to the service-unavailable screen; the retry of either links again.
 */
class IntroductoryOfferFreeForStudentsPresenter : MvpPresenter<SubscriptionPurchaseView>() {

    /**
     * The storage singleton is fetched once, when the presenter is built.
     */
    private val termiusStorage = TermiusStorage.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    fun onLinkAccountButtonClicked() = linkAccount()

    fun onRetryRequested() = linkAccount()

    private fun linkAccount() {
        presenterScope.launch {
            // On this screen ButtonStateError stands for the spinner.
            viewState.setButtonState(ProgressButtonState.ButtonStateError)
            viewState.setConfirmEnabled(false)
            // With no stored API key, the view gets an empty string.
            viewState.showPrice(termiusStorage.getApiKey()?.username.orEmpty())
        }
    }

    /**
     * Undoes the busy state that linkAccount set. Every link outcome, cancel included, runs this
     * first, so the button is never left in that state.
     */
    private fun resetButtons() {
        viewState.setButtonState(ProgressButtonState.ButtonStateSuccess)
        viewState.setConfirmEnabled(true)
    }

    fun onLinkGitHubAccountSucceeded() {
        presenterScope.launch {
            resetButtons()
            viewState.showIntroductoryOffer(IntroductoryOfferGranted.Education)
        }
    }

    fun onLinkGitHubAccountFailed() {
        presenterScope.launch {
            resetButtons()
            // resetButtons runs before the network check, so the buttons are restored whichever
            // screen the check picks.
            NetworkStatus.check { online -> if (online) viewState.closeScreen() else viewState.showProgress() }
        }
    }

    fun onLinkGitHubAccountAccessDenied() {
        presenterScope.launch {
            resetButtons()
            viewState.showPurchaseError()
        }
    }

    fun onLinkGitHubAccountCanceled() {
        presenterScope.launch { resetButtons() }
    }

    fun onSkipButtonClicked() {
        presenterScope.launch { viewState.showIntroductoryOffer(IntroductoryOfferGranted.FreeTrial) }
    }

    /** Leaving the student offer cancels the offer flow, as the offer's error screens do. */
    fun onBackPressed() {
        presenterScope.launch { viewState.showErrorResId(OFFER_CANCELLED_RESULT) }
    }

    companion object {
        /**
         * Result code passed to showErrorResId when the user backs out of the offer.
         */
        private const val OFFER_CANCELLED_RESULT = 103
    }
}
