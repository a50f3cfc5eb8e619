/*
 * Gives Moxy a new TeamVaultPromotionViewState for TeamPresenceSetupTeamVaultPromotionPresenter,
 * which holds its view commands and replays them to the attached view.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.team.TeamVaultPromotionViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider by the presenter's class name plus "$$ViewStateProvider".
class `TeamPresenceSetupTeamVaultPromotionPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = TeamVaultPromotionViewState()
}
