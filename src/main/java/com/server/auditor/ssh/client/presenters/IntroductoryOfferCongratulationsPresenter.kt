/*
 * Shows which introductory offer was granted, then closes the flow with a numeric result code. On
 * first attach it sends the view, in order, an offer count, the granted offer, and the init and
 * show-screen commands. Accepting the offer clears the interactor's loading flag and closes the
 * flow with a code picked from the grant type.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted
import com.server.auditor.ssh.client.contracts.IntroductoryOfferView
import com.server.auditor.ssh.client.interactors.IntroductoryOfferInteractor
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class IntroductoryOfferCongratulationsPresenter(
    private val introductoryOfferGranted: IntroductoryOfferGranted
) : MvpPresenter<IntroductoryOfferView>() {

    companion object

    private val termiusStorage = TermiusStorage.getInstance()

    private val interactor = IntroductoryOfferInteractor(
        termiusStorage = termiusStorage,
    )

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Only FreeTrial carries a count (14); Education and Purchased both send null.
        when (introductoryOfferGranted) {
            is IntroductoryOfferGranted.FreeTrial -> viewState.showOfferCount(14)

            IntroductoryOfferGranted.Education, is IntroductoryOfferGranted.Purchased -> viewState.showOfferCount(null)
        }
        viewState.showOfferGranted(introductoryOfferGranted)
        viewState.initView()
        viewState.showOfferScreen()
    }

    fun onContinueClicked() {
    }

    fun onOfferAccepted() {
        presenterScope.launch {
            interactor.setLoading(false)

            // Maps each grant type to its result code: FreeTrial gives 101, Education gives 102
            // and Purchased gives 100.
            val result = when (introductoryOfferGranted) {
                IntroductoryOfferGranted.Education -> 102
                IntroductoryOfferGranted.FreeTrial -> 101
                is IntroductoryOfferGranted.Purchased -> 100
            }

            viewState.closeFlowWithResult(result)
        }
    }
}
