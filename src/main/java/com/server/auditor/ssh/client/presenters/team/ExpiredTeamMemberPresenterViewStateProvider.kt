/*
 * Supplies a SurveyMessageViewState for ExpiredTeamMemberPresenter, so Moxy can record its view
 * commands and replay them to an attached view.
 */
package com.server.auditor.ssh.client.presenters.team

import com.server.auditor.ssh.client.contracts.SurveyMessageViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider by the presenter's class name plus "$$ViewStateProvider".
class `ExpiredTeamMemberPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Builds a new instance on every call, so no two calls share queued commands.
     */
    override fun getViewState(): MvpViewState<out MvpView> = SurveyMessageViewState()
}
