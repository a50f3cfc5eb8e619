/*
 * Moxy presenter for the network error screen: it initialises views on first attach, hideError
 * makes the view finish with a retry, and showError sends it back.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.SetupTeamVaultNetworkErrorView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class SetupTeamVaultNetworkErrorPresenter : MvpPresenter<SetupTeamVaultNetworkErrorView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Moxy calls this once per presenter lifetime, not on every view re-attach.
        viewState.initViews()
    }

    fun hideError() {
        presenterScope.launch { viewState.finishWithRetry() }
    }

    fun showError() {
        presenterScope.launch { viewState.goBack() }
    }

    fun onReset() = Unit

}
