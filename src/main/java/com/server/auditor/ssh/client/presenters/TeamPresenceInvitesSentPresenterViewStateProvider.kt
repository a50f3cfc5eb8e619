/*
 * Gives Moxy the view state for TeamPresenceInvitesSentPresenter; each getViewState call returns a
 * new TeamPresenceNavigationViewState.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.TeamPresenceNavigationViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `TeamPresenceInvitesSentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return TeamPresenceNavigationViewState()
    }
}
