/*
 * Moxy presenter for the intermediate-host step of the local-rule wizard: on first view attach it
 * logs an analytics event and asks the view to show the host list. Progress toggling and host
 * reselection after state restore are forwarded to the view from coroutines in presenterScope.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import analytics.AnalyticsTracker
import android.os.Bundle
import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingIntermediateHostLocalRuleView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class PortForwardingIntermediateHostLocalRulePresenter : MvpPresenter<PortForwardingIntermediateHostLocalRuleView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        AnalyticsTracker.trackIntermediateHostLocalRule()

        viewState.showHostList()
    }

    fun hideProgress() {
        presenterScope.launch {
            viewState.hideProgress()
        }
    }

    fun showProgress() {
        presenterScope.launch {
            viewState.showProgress()
        }
    }

    fun restoreSelectedHost(savedInstanceState: Bundle) {
        presenterScope.launch {
            // Bundle.getLong yields 0 when the "selectedHostId" key is missing, so the view is
            // then asked to select host 0.
            val selectedHostId = savedInstanceState.getLong("selectedHostId")
            viewState.selectHost(selectedHostId)
        }
    }
}
