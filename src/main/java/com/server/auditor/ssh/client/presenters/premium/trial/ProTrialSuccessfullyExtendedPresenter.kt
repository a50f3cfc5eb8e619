/*
 * Drives the screen shown once a Pro trial is extended. On first attach it reports the extension
 * to storage, then shows the given end date and plays confetti, and closeView ends the flow.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.ProTrialSuccessfullyExtendedView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import java.util.Calendar

class ProTrialSuccessfullyExtendedPresenter(
    private val extendedUntilDate: Calendar
) : MvpPresenter<ProTrialSuccessfullyExtendedView>() {

    private val trialManager = TermiusStorage.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            // Runs first, so the view is set up only after this call returns.
            trialManager.onTrialExtended()
            viewState.initView(extendedUntilDate)
            viewState.playConfettiAnimation()
        }
    }

    fun closeView() {
        presenterScope.launch {
            viewState.closeFlow()
        }
    }

    fun onDoneClick() {

    }

}
