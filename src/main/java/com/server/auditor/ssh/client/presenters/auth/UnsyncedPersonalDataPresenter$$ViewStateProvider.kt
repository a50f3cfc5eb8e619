/*
 * Gives UnsyncedPersonalDataPresenter a new TeamSetupViewState from Moxy, which records the
 * presenter's view commands and replays them when a view attaches.
 */
package com.server.auditor.ssh.client.presenters.auth

import com.server.auditor.ssh.client.contracts.account.TeamSetupViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this provider by the presenter's class name plus "$$ViewStateProvider".
class `UnsyncedPersonalDataPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = TeamSetupViewState()
}
