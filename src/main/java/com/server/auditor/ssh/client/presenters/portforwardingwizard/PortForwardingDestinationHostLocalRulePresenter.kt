/*
 * Presenter for the wizard step where the destination host and port of a local forwarding rule are
 * entered. Field edits are written into the shared wizardData, and the same object is handed to
 * the next screen. The Next button is enabled from the address text and from callbacks that the
 * BindAddressValidator sends back to this presenter. Every view update is launched in
 * presenterScope. Next only shows a confirmation; openNextScreen runs only when
 * proceedToNextScreen is called.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import android.text.TextUtils
import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingDestinationHostLocalRuleView
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import analytics.AnalyticsTracker
import validation.BindAddressValidator

class PortForwardingDestinationHostLocalRulePresenter(val wizardData: PortForwardingWizardData) : MvpPresenter<PortForwardingDestinationHostLocalRuleView>(), BindAddressValidator.PortCheckCallback {

    /**
     * The validator gets this presenter as its callback, so its port results come back through the
     * override methods below.
     */
    private val hostChecker = BindAddressValidator(this)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        AnalyticsTracker.trackDestinationHostScreenShown()
        viewState.initViews()
    }

    fun onDestinationAddressChanged(value: CharSequence?) {
        presenterScope.launch {
            // Null text leaves both the stored data and the button unchanged.
            if (value !== null) {
                // The address is stored before the check, so blank text such as "  " is kept in
                // wizardData while Next is disabled.
                wizardData.destinationAddress = value.toString()
                if (value.isNotEmpty() && !value.isBlank()) {
                    viewState.setNextButtonEnabled(true)

                } else {
                    viewState.setNextButtonEnabled(false)
                }
            }
        }
    }

    fun onDestinationPortChanged(value: CharSequence?) {
        presenterScope.launch {
            if (value !== null) {
                if (value.isNotEmpty() && !value.isBlank()) {
                    // The port is stored only when the text is all digits and fits an Int, so "80a"
                    // or "99999999999" leaves the previous port in place.
                    if (TextUtils.isDigitsOnly(value)) {
                        value.toString().toIntOrNull()?.let { wizardData.destinationPortNumber = it }
                    }
                }

                // Every non-null value goes to the validator, including empty or non-numeric text,
                // so the validator alone decides the port error state.
                hostChecker.checkPort(value)
            }
        }
    }

    override fun onNextClicked() {
        presenterScope.launch {
            viewState.showConfirmation()
        }

    }

    fun proceedToNextScreen() {
        presenterScope.launch {
            viewState.openNextScreen(wizardData)
        }
    }

    fun onCancelClicked() {
        presenterScope.launch {
            viewState.closeScreen()
        }
    }


    override fun onHostRuleSaved() {
        presenterScope.launch {
            viewState.showRuleSaved()
        }
    }

    override fun onRuleDeleted() {
        presenterScope.launch {
            viewState.showRuleDeleted()
        }
    }

    /** A corrected port turns Next back on when an address is there. */
    override fun onPortErrorCleared() {
        presenterScope.launch {
            viewState.setNextButtonEnabled(wizardData.destinationAddress.isNotBlank())
        }
    }

    /**
     * Disables Next whatever the address is, unlike onPortErrorCleared.
     */
    override fun onNextButtonStateUpdated() {
        presenterScope.launch {
            viewState.setNextButtonEnabled(false)
        }
    }

    override fun onDataLoaded() {
        presenterScope.launch {
            viewState.showDataLoaded()
        }
    }
}
