/*
 * Moxy presenter that initialises its view once, then relays two actions to the view state:
 * hideError advances to the next stage and showError navigates back.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.IntroductoryOfferNavigationView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class SetupTeamVaultInternalErrorPresenter : MvpPresenter<IntroductoryOfferNavigationView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    fun hideError() {
        // The command runs in presenterScope, which Moxy cancels when the presenter is destroyed.
        presenterScope.launch { viewState.showNextStage() }
    }

    fun showError() {
        presenterScope.launch { viewState.navigateBack() }
    }

    fun onReset() = Unit

}
