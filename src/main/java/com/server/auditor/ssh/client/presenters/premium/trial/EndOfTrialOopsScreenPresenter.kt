/*
 * Drives an end-of-trial error screen by passing each user action on to the view as a command,
 * launched in the presenter's coroutine scope.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import com.server.auditor.ssh.client.contracts.trials.EndOfTrialOopsView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class EndOfTrialOopsScreenPresenter : MvpPresenter<EndOfTrialOopsView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Moxy calls this once per presenter, so purchase opens only on the first attach.
        presenterScope.launch { viewState.openPurchaseScreen() }
    }

    fun onContactSupport() {
        presenterScope.launch { viewState.openSupport() }
    }

    fun onTryAgain() {
        presenterScope.launch { viewState.retryLastRequest() }
    }

    fun onDismiss() {}
}
