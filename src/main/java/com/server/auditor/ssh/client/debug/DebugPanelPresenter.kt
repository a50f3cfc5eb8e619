/*
 * Backs a debug panel: a Moxy presenter that reads stored flags and settings when a view attaches,
 * pushes them to the view state, and turns panel actions into key-value writes, storage mode
 * changes, feature flag toggles, data reloads and bulk adapter runs. Slow jobs run on
 * Dispatchers.IO inside presenterScope, and the snackbar is shown only after they return. Two
 * debug flags coexist: one persisted under the welcome screen flow key, and one held only in
 * memory in the companion object.
 */
package com.server.auditor.ssh.client.debug

import core.App
import android.content.SharedPreferences
import app.sharing.GroupSharingManager
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.interactors.IntroductoryOfferInteractor
import com.server.auditor.ssh.client.presenters.account.WelcomeScreenPresenter
import flags.FeatureFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.MvpPresenter
import moxy.presenterScope

class DebugPanelPresenter : MvpPresenter<DebugPanelView>() {
    companion object {
        /**
         * Lives in the companion, so every presenter instance shares it; it is not persisted and
         * starts as false in each new process.
         */
        private var sharedDebugFlag: Boolean = false

        fun setDebugFlag(isDebugMode: Boolean) {
            sharedDebugFlag = isDebugMode
        }
    }

    private val storage = TermiusStorage.getInstance()
    private val keyValueRepository: SharedPreferences = storage.insensitiveKeyValueRepository
    /**
     * Reads and writes the insensitive key-value repository, the same kind of store the checkbox
     * keys below use.
     */
    private val featureFlags: FeatureFlags = FeatureFlags(TermiusStorage.getInstance().insensitiveKeyValueRepository)
    private val settingsInteractor = IntroductoryOfferInteractor(storage)
    /**
     * Receives eleven API adapters followed by eleven DB adapters in the same entity order. All
     * are fetched once, when the presenter is built.
     */
    private val adapterHolder = AdapterHolder(
            App.getInstance().groupApiAdapter,
            App.getInstance().hostsApiAdapter,
            App.getInstance().sshConfigApiAdapter,
            App.getInstance().telnetConfigApiAdapter,
            App.getInstance().identityApiAdapter,
            App.getInstance().sshKeyApiAdapter,
            App.getInstance().sshConfigIdentityApiAdapter,
            App.getInstance().sharedSshConfigIdentityApiAdapter,
            App.getInstance().telnetConfigIdentityApiAdapter,
            App.getInstance().sharedTelnetConfigIdentityApiAdapter,
            App.getInstance().proxyApiAdapter,
            App.getInstance().groupDBAdapter,
            App.getInstance().hostDBAdapter,
            App.getInstance().sshConfigDBAdapter,
            App.getInstance().telnetConfigDBAdapter,
            App.getInstance().identityDBAdapter,
            App.getInstance().sshKeyDBAdapter,
            App.getInstance().sshConfigIdentityDBAdapter,
            App.getInstance().sharedSshConfigIdentityDBAdapter,
            App.getInstance().telnetConfigIdentityDBAdapter,
            App.getInstance().sharedTelnetConfigIdentityDBAdapter,
            App.getInstance().proxyDBAdapter)

    /**
     * Runs on every attach, unlike onFirstViewAttach, so these three checkboxes are refreshed each
     * time the view returns. A missing flow key reads as false.
     */
    override fun attachView(view: DebugPanelView?) {
        super.attachView(view)
        val isDebugMode = storage.insensitiveKeyValueRepository.getBoolean(WelcomeScreenPresenter.flowName, false)
        viewState.setDebugFlagChecked(isDebugMode)
        viewState.setPresenterFlagChecked(settingsInteractor.isOfferAvailable)
        viewState.setDebugModeChecked(sharedDebugFlag)
    }

    /**
     * If runAdapters throws, the coroutine fails before reaching the success snackbar, so the user
     * sees no confirmation.
     */
    fun refreshAfterIo() {
        presenterScope.launch {
            withContext(Dispatchers.IO) {
                adapterHolder.runAdapters()
            }
            viewState.showSuccessSnackbar()
        }
    }

    /**
     * Removes the key instead of writing false. As a result, persistDataSharedFlag then ignores
     * false values until a true one is stored again.
     */
    fun clearDataSharedFlag() {
        presenterScope.launch {
            keyValueRepository.edit().remove("was_data_shared").apply()
            viewState.setDataSharedChecked(false)
        }
    }

    /**
     * Writes only when the value differs from the stored one; an unchanged value leaves both
     * storage and the checkbox untouched.
     */
    fun updateSetting(dataShared: Boolean) {
        presenterScope.launch {
            if (dataShared != storage.isDataShared) {
                storage.updateDataShared(dataShared)
                viewState.setSettingChecked(dataShared)
            }
        }
    }

    fun clearDataAndShowContent() {
        presenterScope.launch {
            withContext(Dispatchers.IO) {
                adapterHolder.clearAdapters()
            }
            viewState.showInfoSnackbar()
        }
    }

    /**
     * The three mode methods differ only in the integer passed to applyMode, and they run without
     * switching to the IO dispatcher.
     */
    fun applyModeZero() {
        presenterScope.launch {
            storage.applyMode(0)
        }
    }

    fun applyModeOne() {
        presenterScope.launch {
            storage.applyMode(1)
        }
    }

    fun applyModeTwo() {
        presenterScope.launch {
            storage.applyMode(2)
        }
    }

    /**
     * This method and reloadRemoteDataAndShow differ only in the boolean passed to reloadAllData;
     * both wait for it on IO before the snackbar.
     */
    fun reloadLocalDataAndShow() {
        presenterScope.launch {
            withContext(Dispatchers.IO) {
                App.getInstance().synchronizationManager.reloadAllData(true)
            }
            viewState.showInfoSnackbar()
        }
    }

    fun reloadRemoteDataAndShow() {
        presenterScope.launch {
            withContext(Dispatchers.IO) {
                App.getInstance().synchronizationManager.reloadAllData(false)
            }
            viewState.showInfoSnackbar()
        }
    }

    fun resetApplication() {
        presenterScope.launch {
            TermiusApplication.resetApp()
        }
    }

    fun showState() {
        presenterScope.launch {
            viewState.showInfoSnackbar()
        }
    }

    fun showLoading() {
        presenterScope.launch {
            viewState.showChangingPasswordDialog()
        }
    }

    fun showError() {
        presenterScope.launch {
            viewState.showErrorSnackbar()
        }
    }

    fun showSuccess() {
        presenterScope.launch {
            viewState.showSuccessSnackbar()
        }
    }

    /**
     * Writes to the same key that attachView reads, so the debug checkbox reflects this value on
     * the next attach.
     */
    fun persistDebugMode(isDebugMode: Boolean) {
        presenterScope.launch {
            val keyValueRepository = storage.insensitiveKeyValueRepository
            keyValueRepository.edit()
                    .putBoolean(WelcomeScreenPresenter.flowName, isDebugMode)
                    .apply()
        }
    }

    fun persistIntroductoryOfferFlag(isEnabled: Boolean) {
        presenterScope.launch {
            settingsInteractor.setOfferEnabled(isEnabled)
        }
    }

    fun showDialog() {
        presenterScope.launch {
            viewState.showDialogFragment()
        }
    }

    /**
     * Changes only the in-memory companion flag, so the setting is lost when the process restarts.
     */
    fun setDebugMode(isDebugMode: Boolean) {
        presenterScope.launch {
            setDebugFlag(isDebugMode)
        }
    }

    fun sendDebugReport() {
        presenterScope.launch {
            val sharingManager = GroupSharingManager()
            sharingManager.share()
        }
    }

    /**
     * Returns early when the flag already matches, so enable or disable runs only on a real
     * change.
     */
    fun toggleFlag(isEnable: Boolean) {
        presenterScope.launch {
            if (isEnable == featureFlags.isEnabled) return@launch
            if (isEnable) {
                featureFlags.enable()
            } else {
                featureFlags.disable()
            }
        }
    }

    /**
     * Example: with the key absent, false is skipped and true is stored. After that, a later false
     * is stored too, because contains now returns true.
     */
    fun persistDataSharedFlag(value: Boolean) {
        presenterScope.launch {
            // A false value is only written when the key has been stored before.
            if (value || keyValueRepository.contains("was_data_shared")) {
                keyValueRepository.edit().putBoolean("was_data_shared", value).apply()
            }
        }
    }

    /**
     * Runs only on the first attach. The data-shared checkbox defaults to false when its key is
     * missing, and storage.syncInfo selects the initial radio option.
     */
    override fun onFirstViewAttach() {
        viewState.showInitialState()
        viewState.selectRadioOption(storage.syncInfo)
        viewState.setDataSharedChecked(keyValueRepository.getBoolean("was_data_shared", false))
        viewState.setSettingChecked(storage.isDataShared)
        viewState.setFlagChecked(featureFlags.isEnabled)
    }
}
