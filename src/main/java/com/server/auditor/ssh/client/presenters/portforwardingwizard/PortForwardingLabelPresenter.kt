/*
 * Moxy presenter for the label step of the port-forwarding wizard. On first view attach it reads
 * the forwarding type from the wizard data, logs the matching analytics event and sets two title
 * resources on the view. It then enables Continue as the label text changes, and forwards error
 * and loading requests to the view from coroutines in presenterScope.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingLabelView
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class PortForwardingLabelPresenter(private val wizardData: PortForwardingWizardData) :
    MvpPresenter<PortForwardingLabelView>() {

    /**
     * Runs once per presenter, so the analytics event and title are set only on the first attach;
     * any type other than 0, 1 or 2 logs nothing and leaves the title unset.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // 0 = local, 1 = remote, 2 = dynamic forwarding
        when (wizardData.portForwardingType) {
            0 -> {
                AnalyticsTracker.trackLocalForwarding()
                viewState.showTitle(
                    R.string.local_forwarding_title,
                    R.string.port_forwarding_default_local_title
                )
            }

            1 -> {
                AnalyticsTracker.trackRemoteForwarding()
                viewState.showTitle(
                    R.string.remote_forwarding_title,
                    R.string.port_forwarding_default_remote_title
                )
            }

            2 -> {
                AnalyticsTracker.trackDynamicForwarding()
                viewState.showTitle(
                    R.string.dynamic_forwarding_title,
                    R.string.port_forwarding_default_dynamic_title
                )
            }

            else -> {}
        }
    }

    /**
     * A null sequence changes nothing, so the Continue button keeps its previous state.
     */
    fun onLabelChanged(charSequence: CharSequence?) {
        presenterScope.launch {
            charSequence?.let {
                // isBlank also holds for empty text, so "" and "   " both disable Continue, while
                // "a" or " a " enables it.
                if (charSequence.isEmpty() || charSequence.isBlank()) {
                    viewState.setContinueEnabled(false)
                } else {
                    viewState.setContinueEnabled(true)
                }
            }
        }
    }

    fun showLabelError() {
        presenterScope.launch {
            viewState.showLabelError()
        }
    }

    fun startLabelLoading() {
        presenterScope.launch {
            viewState.showLabelLoading()
        }
    }
}
