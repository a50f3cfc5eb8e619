/*
 * Drives the port forwarding wizard view: each public method launches a coroutine in
 * presenterScope, which ends with the presenter, and forwards commands to viewState. Integer codes
 * 0, 1 and 2 pick one view call in showStateFor, selectType and showBanner, and any other value
 * does nothing. Apart from the Analytics instance, the presenter holds no state, and createRule
 * uses that instance to report events before opening the editor.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingWizardView
import analytics.Analytics
import analytics.AnalyticsEvents
import events.RuleEvent
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import portforwarding.PortForwardingRules
import vault.PackageItem2
import java.util.UUID

class PortForwardingTypeSelectorPresenter : MvpPresenter<PortForwardingWizardView>() {
    /**
     * The Analytics singleton is taken once at construction, and createRule reports through it.
     */
    private val repository = Analytics.getInstance()

    /**
     * Runs only for the first attached view, so the initial state and the hidden banner are set
     * once.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.showInitialState()
            viewState.hideBanner()
        }
    }

    fun refresh() {
        presenterScope.launch {
            viewState.showRefreshing()
        }
    }

    /**
     * For example, state 2 shows the error state, while 3 or -1 shows nothing.
     */
    fun showStateFor(state: Int) {
        presenterScope.launch {
            when (state) {
                0 -> viewState.showEmptyState()
                1 -> viewState.showLoadingState()
                2 -> viewState.showErrorState()
            }
        }
    }

    fun openDialog() {
        presenterScope.launch {
            viewState.showDialog()
        }
    }

    fun selectType(type: Int) {
        presenterScope.launch {
            // The selection is reported before the view is told, even when type is outside 0 to 2
            // and no view call follows.
            Analytics.getInstance().reportTypeSelected()
            when (type) {
                0 -> viewState.onTypeSelected(0)
                1 -> viewState.onTypeSelected(1)
                2 -> viewState.onTypeSelected(2)
            }
        }
    }

    fun showBanner(type: Int) {
        presenterScope.launch {
            when (type) {
                0 -> viewState.hideBanner()
                1 -> viewState.showWarningBanner()
                2 -> viewState.showErrorBanner()
            }
        }
    }

    fun createRule() {
        presenterScope.launch {
            // The same id links the analytics event, the screen report and the opened editor.
            val uuid = UUID.randomUUID().toString()
            repository.reportEvent(
                RuleEvent(
                    action = AnalyticsEvents.Action.MOVE,
                    flow = AnalyticsEvents.Flow.EDIT_FORM,
                    target = AnalyticsEvents.Target.PORT_FORWARDING_RULE,
                    targetId = uuid,
                    scope = AnalyticsEvents.Scope.NOT_MINUSPERSONAL,
                    owner = AnalyticsEvents.Owner.PERSONAL
                )
            )
            repository.reportRuleCreationStarted()
            repository.reportScreenOpened(AnalyticsEvents.Screen.EDIT_PORT_FORWARDING, uuid)
            // The editor gets an empty list and the same id used in the reports above.
            viewState.openRuleEditor(emptyList(), uuid)
        }
    }

    /**
     * A null id is passed on to the view unchanged.
     */
    fun onRuleDeleted(id: Long?) {
        presenterScope.launch {
            viewState.onRuleRemoved(id)
        }
    }

    fun showVaultFlow(vaultFlowData: PackageItem2) {
        presenterScope.launch {
            // state() is called separately for each of the two view calls.
            viewState.showVaultSelection(vaultFlowData.state())
            viewState.updateVaultAccess(vaultFlowData.state())
        }
    }

    fun loadRules() {
        presenterScope.launch {
            // The view is updated only after fetch returns inside the coroutine.
            viewState.showRules(PortForwardingRules.fetch())
        }
    }

    companion object
}
