/*
 * Drives a LoginFormView for an expired team owner: first attach shows loading and records an
 * analytics event, and each other method launches one view command in presenterScope. The owner
 * username is read from the stored API key once, when the presenter is built.
 */
package com.server.auditor.ssh.client.presenters.team

import analytics.Analytics
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.LoginFormView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class ExpiredTeamOwnerPresenter : MvpPresenter<LoginFormView>() {
    private val dataProvider = Analytics.getInstance()
    /**
     * Null when no API key is stored, and that null is passed on to the view by clearSession.
     */
    private val ownerUsername = TermiusStorage.getInstance().getApiKey()?.username

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showLoading()
        dataProvider.trackExpiredTeamOwnerScreenShown()
    }

    fun onEmptyAction() {}

    fun onNoAction() {}

    fun refreshView(skipRefresh: Boolean) {
        presenterScope.launch {
            if (skipRefresh) {
                viewState.hideLoading()
            }
        }
    }

    fun openUrl(url: String) {
        presenterScope.launch {
            // The url is handed to showEmailError unchanged.
            viewState.showEmailError(url)
        }
    }

    fun hideProgress() {
        presenterScope.launch {
            viewState.closeForm()
        }
    }

    fun clearSession() {
        presenterScope.launch {
            dataProvider.trackExpiredTeamOwnerAction()
            viewState.showPasswordError(ownerUsername)
        }
    }

    fun hideMessage() {
        presenterScope.launch {
            viewState.hideLoading()
        }
    }
}
