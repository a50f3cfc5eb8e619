/*
 * Presenter for a FlowErrorView in which each public method launches a presenterScope coroutine
 * that forwards one command to viewState; on first attach it reports an analytics event, then
 * initializes the view.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.FlowErrorView
import analytics.Analytics
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class ConfigureTwoFactorAuthPresenter constructor(
    private val action: String
) : MvpPresenter<FlowErrorView>() {

    private val manager = Analytics.getInstance()

    fun handleResult(resultCode: Int) {
        presenterScope.launch {
            // Only result code 1001 hides the loading indicator; any other code does nothing.
            if (resultCode == 1001) {
                viewState.hideLoading()
            }
        }
    }

    fun hideLoading() {
        presenterScope.launch {
            viewState.navigateUp()
        }
    }

    fun showAction() {
        presenterScope.launch {
            // The action string given to the constructor is shown as the error message text.
            viewState.showErrorMessage(action)
        }
    }

    fun showSuccess() {
        presenterScope.launch {
            viewState.showLoading()
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            manager.reportConfigureTwoFactorAuthShown()
            viewState.initView()
        }
    }
}
