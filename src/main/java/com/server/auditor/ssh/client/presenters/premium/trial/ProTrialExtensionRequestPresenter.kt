package com.server.auditor.ssh.client.presenters.premium.trial

import com.server.auditor.ssh.client.contracts.ExtensionResultView
import moxy.MvpPresenter

/** Asks for the trial extension; the app names no service call that grants one, so it is refused. */
class ProTrialExtensionRequestPresenter : MvpPresenter<ExtensionResultView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.navigateToExtensionRejectedScreen()
    }
}
