/*
 * Runs the introductory offer's service-unavailable screen with the same RetryFlowView steps. The
 * view is initialised on first attach, and dismissing resets the offer-shown flag before closing.
 * showServiceUnavailable asks the view to retry its last request.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.RetryFlowView
import com.server.auditor.ssh.client.interactors.IntroductoryOfferInteractor
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class IntroductoryOfferServiceUnavailablePresenter : MvpPresenter<RetryFlowView>() {

    private val termiusStorage = TermiusStorage.getInstance()
    private val interactor = IntroductoryOfferInteractor(termiusStorage)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    fun dismissOffer() {
        presenterScope.launch {
            // Passing false marks the offer as not shown before closeFlow runs in the same
            // coroutine.
            interactor.setOfferShown(false)
            viewState.closeFlow()
        }
    }

    fun onRetry() { }

    fun showServiceUnavailable() {
        presenterScope.launch {
            viewState.retryLastRequest()
        }
    }

}
