/*
 * Presenter for the wizard step where the user enters the destination host and port of a remote
 * forwarding rule. Text-change handlers write into the shared wizardData, which is later handed to
 * the summary screen. The port text also goes to BindAddressValidator, which calls back through
 * PortCheckCallback to clear errors or start the wizard. Every view call runs inside
 * presenterScope.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import android.text.TextUtils
import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingWizardView
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import validation.BindAddressValidator

class PortForwardingDestinationHostRemoteRulePresenter(val wizardData: PortForwardingWizardData)
    : MvpPresenter<PortForwardingWizardView>(), BindAddressValidator.PortCheckCallback {
    /**
     * Next is disabled on every resume, even when wizardData already holds an address, until the
     * address text changes again.
     */
    override fun onResume() {
        presenterScope.launch {
            viewState.setNextEnabled(false)
        }
    }

    /**
     * Passes this presenter as the callback, so validator results arrive in onPortErrorCleared and
     * onWizardStarted.
     */
    private val portChecker = BindAddressValidator(this)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            AnalyticsTracker.trackWizardStep()
            viewState.initViews()
        }
    }

    fun onDestinationAddressChanged(text: CharSequence?) {
        presenterScope.launch {
            text?.let {
                wizardData.destinationAddress = text.toString()
                // isBlank also covers empty text, so "   " is stored in wizardData but leaves Next
                // disabled.
                when (text.isNotEmpty() && !text.isBlank()) {
                    true -> viewState.setNextEnabled(true)
                    false -> viewState.setNextEnabled(false)
                }
            }
        }
    }

    fun onDestinationPortChanged(number: CharSequence?) {
        presenterScope.launch {
            number?.let {
                if (number.isNotEmpty() && !number.isBlank()) {
                    if (TextUtils.isDigitsOnly(number)) {
                        // Non-digit text, or a digits-only string too large for Int such as
                        // "99999999999", leaves the previous port in wizardData.
                        number.toString().toIntOrNull()?.let { wizardData.destinationPortNumber = it }
                    }
                }

                // Runs for every non-null text, including empty or non-digit input that did not
                // update wizardData.
                portChecker.checkPort(number)
            }
        }
    }

    fun showNextStep() {
        presenterScope.launch {
            viewState.showNextStep()
        }
    }

    fun showWizardSummary() {
        presenterScope.launch {
            viewState.showSummary(wizardData)
        }
    }

    override fun onPause() {
        presenterScope.launch {
            viewState.hideProgress()
        }
    }

    /**
     * Called by the validator when the port no longer has an error.
     */
    override fun onPortErrorCleared() {
        presenterScope.launch {
            viewState.hideError()
        }
    }

    fun showRuleNameView() {
        presenterScope.launch {
            viewState.showRuleName()
        }
    }

    override fun onWizardStarted() {
        presenterScope.launch {
            viewState.showWizardStarted()
        }
    }
}
