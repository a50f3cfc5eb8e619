/*
 * Runs the introductory offer's network-error screen through a RetryFlowView. On first attach it
 * initialises the view. Dismissing clears the offer-shown flag and then closes the flow. Retrying
 * asks the view to repeat its last request.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.RetryFlowView
import com.server.auditor.ssh.client.interactors.IntroductoryOfferInteractor
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class IntroductoryOfferNetworkErrorPresenter : MvpPresenter<RetryFlowView>() {

    private val termiusStorage = TermiusStorage.getInstance()
    private val interactor = IntroductoryOfferInteractor(termiusStorage)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    fun dismissOffer() {
        presenterScope.launch {
            interactor.setOfferShown(false)
            // Both calls share one coroutine, so closeFlow runs only after setOfferShown returns.
            viewState.closeFlow()
        }
    }

    /**
     * Left empty; retrying is driven through retryLastRequest instead.
     */
    fun onRetry() { }

    fun retryLastRequest() {
        presenterScope.launch {
            viewState.retryLastRequest()
        }
    }

}
