/*
 * Presenter for a team presence screen. On first view attach it initializes the view and then
 * sends a screen-shown analytics event. showInvitesSent asks the view, inside presenterScope, to
 * navigate to the team presence screen.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.TeamPresenceNavigationView
import analytics.Analytics
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class TeamPresenceInvitesSentPresenter : MvpPresenter<TeamPresenceNavigationView>() {

    /**
     * The shared Analytics instance is taken once, when the presenter is created.
     */
    private val presenceService: Analytics = Analytics.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        presenceService.sendTeamPresenceScreenShownEvent()
    }

    fun clearInvites() {

    }

    fun showInvitesSent() {
        presenterScope.launch { viewState.navigateToTeamPresenceScreen() }
    }


}
