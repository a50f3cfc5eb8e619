/*
 * Presenter for the secure vault screen. On first attach it initializes the view, and its two
 * actions either go back or report completion and move on.
 */
package com.server.auditor.ssh.client.presenters.backupandsync

import com.server.auditor.ssh.client.contracts.SecureSyncSetupView
import analytics.Analytics
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class BackUpAndSyncSecureVaultScreenPresenter : MvpPresenter<SecureSyncSetupView>() {

    private val syncManager = Analytics.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    fun dismissVaultScreen() {
        presenterScope.launch {
            viewState.navigateBack()
        }
    }

    fun finishVaultSetup() {
        presenterScope.launch {
            // The finish is reported before navigating. dismissVaultScreen goes back without
            // reporting.
            syncManager.reportVaultScreenFinished()
            viewState.navigateToSecureSyncSetupScreen()
        }
    }
}
