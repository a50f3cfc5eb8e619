/*
 * Guides the team setup screen after sign-in, handing the auth response it was built with to the
 * view when setup finishes. A sync manager over the launcher's API service and sync storage checks
 * that response's API key. The check either ends the flow or hides its progress dialog and leaves
 * the user to enable sync or cancel.
 */
package com.server.auditor.ssh.client.presenters.auth

import core.ActivityLauncher
import be.SyncHelper
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.contracts.account.TeamSetupView
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import oi.SyncDataProvider
import yg.SyncManager

class UnsyncedPersonalDataPresenter(private val authResponseModel: AuthResponseModel) : MvpPresenter<TeamSetupView>() {

    /**
     * Built once per presenter and used only by the API key check.
     */
    private val syncManager = SyncManager(
        SyncDataProvider(
        ActivityLauncher.instance.getApiService(),
        ActivityLauncher.instance.getSyncStorage()))

    fun showUnsyncedData() {
        presenterScope.launch {
            viewState.finishTeamSetup(authResponseModel)
        }
    }

    fun onSkipClick() {
    }

    fun onEnableSyncClick() {
        presenterScope.launch {
            // Sync is switched on before setup finishes, so the view gets the response only after
            // enabling returns.
            SyncHelper.enableSync(TermiusApplication.getInstance())
            viewState.finishTeamSetup(authResponseModel)
        }
    }

    fun onCancelClick() {
        presenterScope.launch {
            viewState.showDeleteConfirmationDialog()
        }
    }

    fun checkApiKeyAndSync() {
        presenterScope.launch {
            val apiKey = authResponseModel.apiKey
            // Without a key there is nothing to check, so the flow ends and no progress dialog is
            // shown.
            if (apiKey == null) {
                viewState.finishFlow()
            }
            else {
                // Shown before the suspending check so the wait is visible.
                viewState.showProgressDialog()
                val apiKeyCheckResult = syncManager.checkApiKey(apiKey)
                // An invalid key or a failed check ends the flow; a valid key leaves the choice to
                // the user.
                when (apiKeyCheckResult) {
                    SyncManager.CheckResult.Invalid -> {
                        viewState.finishFlow()
                    }
                    SyncManager.CheckResult.NetworkError -> {
                        viewState.finishFlow()
                    }
                    else -> {
                        viewState.hideProgressDialog()
                    }
                }
            }

        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }
}
