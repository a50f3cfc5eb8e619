package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.ConnectionSettingsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this provider by the presenter's class name plus "$$ViewStateProvider".
open class `NeededToolsSurveyPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * The view state for this presenter comes from ConnectionSettingsViewState, which receives
     * every viewState command made here.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return ConnectionSettingsViewState()
    }
}
