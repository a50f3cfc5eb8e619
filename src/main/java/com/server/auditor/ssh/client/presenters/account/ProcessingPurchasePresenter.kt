/*
 * Keeps the subscription info given at construction and drives a purchase-processing view with it.
 * First attach asks the view to retry and then hands it that info for acknowledgement, and
 * resumePurchase hands over the same info again. The other methods each forward a single progress
 * or navigation command.
 */
package com.server.auditor.ssh.client.presenters.account

import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo
import com.server.auditor.ssh.client.contracts.account.ProcessingPurchaseView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class ProcessingPurchasePresenter(private val purchasedSubscriptionInfo: AcknowledgeSubscriptionInfo) : MvpPresenter<ProcessingPurchaseView>() {

    /**
     * Called directly from onFirstViewAttach and from inside a coroutine in resumePurchase.
     */
    private fun showInfo(info: AcknowledgeSubscriptionInfo) {
        viewState.acknowledgePurchase(info)
    }

    fun onPurchaseIdle(){
    }

    fun showPurchaseStep() {
        presenterScope.launch {
            viewState.completeProgress()
        }
    }

    fun showPurchaseDone() {
        presenterScope.launch {
            viewState.navigateToEndOfTrial()
        }
    }

    fun resumePurchase() {
        presenterScope.launch {
            showInfo(purchasedSubscriptionInfo)
        }
    }

    fun showProcessingDelayed() {
        presenterScope.launch {
            // If presenterScope is cancelled during this 250 ms wait, delay throws cancellation
            // and the navigation is skipped.
            delay(250)
            viewState.navigateToSubscription()
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.retry()
        showInfo(purchasedSubscriptionInfo)
    }

    companion object
}
