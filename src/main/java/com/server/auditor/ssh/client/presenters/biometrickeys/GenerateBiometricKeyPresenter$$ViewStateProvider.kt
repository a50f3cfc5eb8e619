/*
 * Gives Moxy the BiometricKeysViewState that holds GenerateBiometricKeyPresenter's commands for
 * its BiometricKeysView and replays them once a view is attached.
 */
package com.server.auditor.ssh.client.presenters.biometrickeys

import com.server.auditor.ssh.client.contracts.views.biometrickeys.BiometricKeysViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this provider by the presenter's class name plus "$$ViewStateProvider".
class `GenerateBiometricKeyPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Builds a fresh state on each call, so the state is never shared.
     */
    override fun getViewState(): MvpViewState<out MvpView> = BiometricKeysViewState()
}
