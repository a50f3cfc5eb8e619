/*
 * Presenter for a team vault promotion screen. It initializes the view and sends a screen-shown
 * analytics event on first attach. It then forwards teamId and a request id to the view when the
 * promotion is shown, or asks the view to navigate to the team presence screen.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.team.TeamVaultPromotionView
import analytics.Analytics
import java.util.UUID
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class TeamPresenceSetupTeamVaultPromotionPresenter(
    private val teamId: Int
) : MvpPresenter<TeamVaultPromotionView>() {

    private val presenceService: Analytics = Analytics.getInstance()
    /**
     * A random UUID is generated once per presenter instance, so every showVaultPromotion call
     * from this presenter passes the same request id.
     */
    private val requestId = UUID.randomUUID().toString()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        presenceService.sendTeamPresenceScreenShownEvent()
    }

    fun showVaultPromotion() {
        presenterScope.launch { viewState.showTeamVaultPromotion(teamId, requestId) }
    }

    fun onPromotionCleared() {

    }

    fun showPromotionSuccess() {
        presenterScope.launch { viewState.navigateToTeamPresenceScreen() }
    }
}
