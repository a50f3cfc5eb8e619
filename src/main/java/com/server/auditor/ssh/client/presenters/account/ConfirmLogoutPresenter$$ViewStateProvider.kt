/*
 * Supplies a fresh ConfirmLogoutViewState whenever Moxy asks, so the view commands of
 * ConfirmLogoutPresenter are queued and replayed to each attached view.
 */
package com.server.auditor.ssh.client.presenters.account

import com.server.auditor.ssh.client.contracts.account.ConfirmLogoutViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider".
class `ConfirmLogoutPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ConfirmLogoutViewState()
}
