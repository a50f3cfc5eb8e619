/*
 * Supplies a fresh UnlockYourTermiusVaultViewState on each call. It records the view commands of
 * UnlockYourTermiusVaultPresenter and replays them to the attached view.
 */
package com.server.auditor.ssh.client.presenters.account

import com.server.auditor.ssh.client.contracts.account.UnlockYourTermiusVaultViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this provider by the presenter's class name plus "$$ViewStateProvider".
class `UnlockYourTermiusVaultPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = UnlockYourTermiusVaultViewState()
}
