/*
 * Gives Moxy, which looks this class up by the presenter's name plus $$ViewStateProvider, the
 * ExtensionSuccessViewState that holds ProTrialExtensionRequestPresenter's view commands, a new
 * one per call.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import com.server.auditor.ssh.client.contracts.ExtensionSuccessViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ProTrialExtensionRequestPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ExtensionSuccessViewState()
}
