/*
 * Drives a SurveyMessageView: on first attach it shows the stored user name and records an
 * analytics event, and each other method launches one view command in presenterScope. The name and
 * email are read from storage once, when the presenter is built, so later changes to them are not
 * shown.
 */
package com.server.auditor.ssh.client.presenters.team

import analytics.Analytics
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.SurveyMessageView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class ExpiredTeamMemberPresenter : MvpPresenter<SurveyMessageView>() {
    private val dataProvider = Analytics.getInstance()

    private val app = TermiusStorage.getInstance()
    /**
     * Missing bytes decode to an empty string, so the view never receives null.
     */
    private val userName = String(app.getUsernameBytes() ?: ByteArray(0), Charsets.UTF_8)
    private val userEmail = String(app.getEmailBytes() ?: ByteArray(0), Charsets.UTF_8)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.showInfoMessage(userName)
        dataProvider.trackExpiredTeamMemberScreenShown()
    }

    fun onEmptyAction() {}

    fun onNoAction() {}

    fun refreshView(skipRefresh: Boolean) {
        presenterScope.launch {
            // When skipRefresh is false the call does nothing.
            if (skipRefresh) {
                viewState.hideProgress()
            }
        }
    }

    fun showExpiredDialog() {
        presenterScope.launch {
            viewState.hideKeyboard()
        }
    }

    fun hideProgress() {
        presenterScope.launch {
            viewState.closeScreen()
        }
    }

    fun showMemberInfo() {
        presenterScope.launch {
            viewState.showErrorMessage(userEmail)
        }
    }

    fun hideMessage() {
        presenterScope.launch {
            viewState.hideProgress()
        }
    }
}
