/*
 * Runs the screen shown after a trial extension is rejected. Actions launch coroutines in
 * presenterScope that send one command to the ChoosePlanView state.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import com.server.auditor.ssh.client.contracts.ChoosePlanView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class ProTrialExtensionRejectedScreenPresenter : MvpPresenter<ChoosePlanView>() {

    fun trackRejection() {
        // The launched coroutine does no work.
        presenterScope.launch {
        }
    }

    fun showDetails() {
        presenterScope.launch {
            viewState.navigateToChoosePlanScreen()
        }
    }

    fun onRetry() {
        presenterScope.launch {
            // Opens the support site page; nothing is retried here.
            viewState.openSupportSitePage()
        }
    }

    fun dismiss() {
        presenterScope.launch {
            viewState.closeFlow()
        }
    }

    fun onEmptyAction() {}

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Unlike the handlers, this is called directly rather than launched, so the view state
        // gets initView before this method returns.
        viewState.initView()
    }
}
