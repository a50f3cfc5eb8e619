/*
 * Runs a logout confirmation dialog over a LogoutHelper built from the app-wide sync service
 * helper. First attach initializes the view and tracks the screen. Confirming either reports a
 * cached logout or performs a real logout wrapped in show and hide progress calls.
 */
package com.server.auditor.ssh.client.presenters.account

import core.App
import com.server.auditor.ssh.client.contracts.account.ConfirmLogoutView
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import analytics.Analytics
import sync.LogoutCacheHolder
import sync.SyncHelperWrapper
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import logout.LogoutHelper

class ConfirmLogoutPresenter : MvpPresenter<ConfirmLogoutView>() {

    private val logoutHelper: LogoutHelper
    private val sessionStore = Analytics.getInstance()
    private val logoutCache = LogoutCacheHolder()

    /**
     * App.getInstance() must already be set up when this presenter is constructed, since its sync
     * helper is read here.
     */
    init {
        val helper: SyncServiceHelper = App.getInstance().syncServiceHelper
        val iSyncServiceHelper = SyncHelperWrapper(helper)
        logoutHelper = LogoutHelper(iSyncServiceHelper)
    }

    fun showLogoutDialog() {
        presenterScope.launch {
            viewState.hideDialog()
        }
    }

    fun confirmLogout() {
        presenterScope.launch {
            // When a logout is cached, only onLogoutCached is sent: no progress is shown and
            // logoutHelper is not called.
            if (logoutCache.isLogoutCached) {
                viewState.onLogoutCached()
            } else {
                viewState.showProgress()
                logoutHelper.logout(false)
                // These two commands run only after logout returns, so the view sees the finish
                // after the progress is hidden.
                viewState.hideProgress()
                viewState.onLogoutFinished()
            }
        }
    }

    fun dismissLogout() {
        presenterScope.launch {
            viewState.hideDialog()
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        sessionStore.trackScreen()
    }
}
