/*
 * Drives a deactivation confirmation screen: continuing records the acknowledgement in a
 * repository backed by insensitive key-value storage, then closes the screen.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.ProSuccessfullyDeactivatedView
import repositories.DeactivationRepository
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class ProSuccessfullyDeactivatedScreenPresenter : MvpPresenter<ProSuccessfullyDeactivatedView>() {

    private val repository = DeactivationRepository(TermiusStorage.getInstance().insensitiveKeyValueRepository)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    fun onContinue() {
        presenterScope.launch {
            // Runs before closeScreen in the same coroutine, so the acknowledgement is stored
            // before the screen goes away.
            repository.acknowledgeDeactivation()
            viewState.closeScreen()
        }
    }

    fun onDismiss() {}
}
