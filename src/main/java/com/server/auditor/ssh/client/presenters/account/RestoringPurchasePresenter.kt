/*
 * Drives the restoring-purchase view through Moxy's viewState: the first attach starts restoring
 * and shows the initial state, and each launch method sends one view command from a coroutine in
 * presenterScope.
 */
package com.server.auditor.ssh.client.presenters.account

import com.server.auditor.ssh.client.contracts.account.RestoringPurchaseView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class RestoringPurchasePresenter : MvpPresenter<RestoringPurchaseView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Sent before the initial state update, so the view gets startRestoring first.
        viewState.startRestoring()
        showInitialState()
    }

    private fun showInitialState() {
        viewState.updateRestoreState()
    }

    fun onDismissed() {
    }

    fun launchInitialStateUpdate() {
        presenterScope.launch {
            showInitialState()
        }
    }

    fun launchRestoreCompletedUpdate() {
        presenterScope.launch {
            viewState.completeProgress()
        }
    }

    fun launchHideProgress() {
        presenterScope.launch {
            viewState.showEndOfTrialScreen()
        }
    }

    fun launchDelayedShow() {
        presenterScope.launch {
            // If presenterScope is cancelled during this 250 ms wait, the subscription screen is
            // never shown.
            delay(250)
            viewState.showSubscriptionScreen()
        }
    }

    companion object
}
