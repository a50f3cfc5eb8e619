/*
 * Presenter for the wizard step where the user enters a local port and bind address for a dynamic
 * rule. Port checks go to BindAddressValidator, which reports back through the PortCheckCallback
 * overrides, and those toggle the view's loading indicator and error state. applyLocalPort writes
 * the accepted values into the shared wizard data and passes it to the view. Every method here
 * posts its view work through presenterScope.launch.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import android.text.TextUtils
import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingDynamicRuleLocalPortView
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData
import analytics.AnalyticsTracker
import validation.BindAddressValidator
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class PortForwardingDynamicRuleLocalPortPresenter(private val wizardData: PortForwardingWizardData)
    : MvpPresenter<PortForwardingDynamicRuleLocalPortView>(), BindAddressValidator.PortCheckCallback {

    /**
     * The validator holds this presenter as its callback, so check results arrive through the
     * onCheck methods.
     */
    private val portChecker: BindAddressValidator = BindAddressValidator(this)

    override fun onCheckStarted() {
        presenterScope.launch {
            viewState.showLoading(true)
        }
    }

    fun showPortWarning() {
        presenterScope.launch {
            viewState.showPortWarning()
        }
    }

    fun applyLocalPort(localPort: CharSequence?, bindAddress: CharSequence?) {
        presenterScope.launch {
            // An empty, non-digit or null port is ignored without telling the view.
            if (localPort.isNullOrEmpty() || !TextUtils.isDigitsOnly(localPort)) return@launch
            // isDigitsOnly accepts values too large for Int, such as "99999999999", and
            // toIntOrNull then returns null. In that case neither field of wizardData is written.
            wizardData.localPortNumber = localPort.toString().toIntOrNull() ?: return@launch
            wizardData.bindAddress = bindAddress.toString()
            viewState.onLocalPortApplied(wizardData)
        }
    }

    fun checkLocalPort(localPort: CharSequence?) {
        presenterScope.launch {
            // A null input starts no check, so the loading state stays as it was.
            if (localPort != null) {
                portChecker.checkPort(localPort)
            }
        }
    }

    override fun onCheckSucceeded() {
        presenterScope.launch {
            viewState.hideError()
        }
    }

    override fun onCheckFailed() {
        presenterScope.launch {
            viewState.showError()
        }
    }

    override fun onCheckFinished() {
        presenterScope.launch {
            viewState.showLoading(false)
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            AnalyticsTracker.trackPortForwardingScreen()
            viewState.initView()
        }
    }
}
