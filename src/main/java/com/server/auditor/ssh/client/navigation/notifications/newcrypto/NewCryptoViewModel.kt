/*
 * Keeps its state in a ViewModel, so it outlives activity recreation. The activity re-registers
 * its main view on every creation, and only the first registration shows the checking step. That
 * step's creation starts a single query on the IO dispatcher, and its answer is delivered on the
 * ViewModel scope. A found key set finishes the progress animation and then reports to the latest
 * main view.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sync.keys.SuccessResult
import app.sync.keys.SyncKeyClient
import com.server.auditor.ssh.client.app.TermiusStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The move to the new encryption: checks whether the account already has its key set on the sync
 * server. When it has, the flow ends with success; otherwise (or when the server can't be reached)
 * the user can leave it for later, which cancels the flow.
 */
class NewCryptoViewModel(private val syncKeyClient: SyncKeyClient = SyncKeyClient()) : ViewModel(), NewCryptoPresenter {

    /**
     * Replaced on every onMainViewCreate, so callbacks reach the most recently registered
     * activity; null until the first registration.
     */
    private var mainView: NewCryptoPresenter.NewCryptoView? = null
    private var actionId = 0
    /**
     * Guards the server query so it runs at most once per ViewModel, even when the checking step's
     * view is created again after rotation.
     */
    private var checked = false

    override fun onMainViewCreate(view: NewCryptoPresenter.NewCryptoView, actionId: Int) {
        // Computed before mainView is overwritten; a recreated activity gets no second checking
        // step, because its fragment is restored by the system.
        val firstTime = mainView == null
        mainView = view
        this.actionId = actionId
        if (firstTime) {
            view.showScreen(CheckingSetupFragment())
        }
    }

    override fun onCheckingSetupViewCreated(view: NewCryptoPresenter.CheckingSetupView) {
        // Called every time the step's view is created, before the once-only guard, so a recreated
        // view still offers the buttons.
        view.showSetupButtons()
        if (checked) return
        // Set before the key lookup, so a missing API key also counts as checked, and no query is
        // ever made for this ViewModel.
        checked = true
        val apiKey = TermiusStorage.getInstance().getApiKey() ?: return
        viewModelScope.launch {
            syncKeyClient.apiKey = apiKey
            val hasKeySet = withContext(Dispatchers.IO) {
                // Anything other than a SuccessResult with a non-null body, including any thrown
                // exception, counts as no key set. The buttons then simply stay in place.
                try {
                    (syncKeyClient.requestPersonalKeySet() as? SuccessResult)?.body != null
                } catch (e: Exception) {
                    Timber.w(e, "key set check failed")
                    false
                }
            }
            if (hasKeySet) {
                // The animation runs on the view that started the check, while success goes to
                // whichever main view is current when the answer arrives.
                view.completeProgressAnimation()
                mainView?.onSuccess()
            }
        }
    }

    override fun onDoItLaterClick() {
        // Nothing is stored; the activity is told to cancel, exactly as for back.
        mainView?.onCancel()
    }

    override fun onBack() {
        mainView?.onCancel()
    }
}
