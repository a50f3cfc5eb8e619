/*
 * Presenter for the sync setup screen. It keeps a local sync flag, which starts true, and mirrors
 * it into storage and the view. Each action runs in a coroutine. refreshSyncState chooses what the
 * view shows from the stored configuration and from whether the vault syncer is ready.
 */
package com.server.auditor.ssh.client.presenters.backupandsync

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.SecureSyncView
import analytics.Analytics
import core.App
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import sync.VaultSyncer

class BackUpAndSyncSecureSyncSetupScreenPresenter : MvpPresenter<SecureSyncView>() {

    private val syncManager = Analytics.getInstance()
    private val appConfig = TermiusStorage.getInstance()

    private val vaultSyncer = VaultSyncer(App.instance.getSyncRepository())
    /**
     * Only applySyncEnabled changes this flag. refreshSyncState and attachView read it.
     */
    private var syncEnabled: Boolean = true

    fun refreshSyncState() {
        presenterScope.launch {
            syncManager.reportSyncSetup(syncEnabled)
            // There are three outcomes. If sync is unconfigured, the flag is pushed to the view.
            // If secure sync is on and the syncer is ready, the info is shown. Otherwise the
            // description is shown.
            if (appConfig.isSyncConfigured()) {
                if (appConfig.isSecureSyncEnabled() && vaultSyncer.isReady()) {
                    viewState.showSecureSyncInfo()
                } else {
                    viewState.showDescription()
                }
            } else {
                viewState.setSyncEnabled(syncEnabled)
            }
        }
    }

    fun applySyncEnabled(enabled: Boolean) {
        presenterScope.launch {
            syncEnabled = enabled
            appConfig.isSyncEnabled = enabled
            // Both controls get the inverse of the flag. For example, passing true unchecks the
            // checkbox and disables the button.
            viewState.setCheckboxChecked(!syncEnabled)
            viewState.setButtonEnabled(!syncEnabled)
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    override fun attachView(view: SecureSyncView?) {
        super.attachView(view)
        // This runs on every attach, not only the first, so the progress visibility follows the
        // current flag.
        viewState.setProgressVisible(syncEnabled)
    }

    fun showVaultSetupConfirm() {
        presenterScope.launch {
            viewState.hideSecureSyncInfo()
        }
    }

    fun dismissSetupScreen() {
        presenterScope.launch {
            viewState.navigateBack()
        }
    }

    fun notifySyncChanged(changed: Boolean) {
        presenterScope.launch {
            // A false value does nothing.
            if (changed) {
                viewState.hideSecureSyncInfo()
            }
        }
    }

    fun onEmptyAction() {
        // Nothing to do
    }

}
