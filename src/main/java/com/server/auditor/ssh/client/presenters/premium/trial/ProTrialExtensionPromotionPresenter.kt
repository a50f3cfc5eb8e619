/*
 * Runs the trial-extension promotion screen. Each action except onEmptyAction launches a coroutine
 * in presenterScope that sends one navigation command to the view state. activateTrialExtension
 * and onTrialRejected first update Analytics in that same coroutine.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import analytics.Analytics
import com.server.auditor.ssh.client.contracts.ProNavigationView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class ProTrialExtensionPromotionPresenter : MvpPresenter<ProNavigationView>() {

    /**
     * A shared instance from getInstance that holds the trial flags and promotion events.
     */
    private val trialInteractor: Analytics = Analytics.getInstance()

    /**
     * Only navigates back; it shows nothing itself.
     */
    fun showPromotion() {
        presenterScope.launch {
            viewState.navigateBack()
        }
    }

    fun activateTrialExtension() {
        presenterScope.launch {
            // The flag is cleared before navigation to the deactivated screen, in the same
            // coroutine.
            trialInteractor.setTrialExtensionRequired(false)
            viewState.navigateToProDeactivatedScreen()
        }
    }

    fun onTrialRejected() {
        presenterScope.launch {
            trialInteractor.markTrialRejected()
            viewState.navigateToRequestExtensionScreen()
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

        // Moxy calls this for the first attached view only, so the promotion is tracked once per
        // presenter, before initView.
        presenterScope.launch {
            trialInteractor.trackPromotionShown()
            viewState.initView()
        }
    }
}
