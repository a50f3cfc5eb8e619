/*
 * Supplies Moxy with a new IntroductoryOfferCongratulationsViewState on every request, as the view
 * state through which IntroductoryOfferCongratulationsPresenter sends its view commands.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.IntroductoryOfferCongratulationsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `IntroductoryOfferCongratulationsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = IntroductoryOfferCongratulationsViewState()

}
