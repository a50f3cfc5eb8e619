/*
 * Shows the saved port-forwarding rules and lets the user pick a rule type that opens the wizard.
 * Clicks go to the Moxy presenter, which answers through the PortForwardingWizardView methods
 * below. Both onResume and onRuleRemoved ask it to reload, so the list reflects changes made in
 * the wizard activity. The type choices stay hidden until openRuleEditor reveals them, and picking
 * a type hides them again and starts PortForwardingWizardActivity with only the type set. Many
 * view methods are empty because the same view interface serves other wizard steps.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard

import com.valmenex.termius.libtermius.wrappers.SessionManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.binding.PortForwardingTypeSelectorBinding
import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingWizardView
import com.server.auditor.ssh.client.database.models.PortForwardingRuleDBModel
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingTypeSelectorPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * Port forwarding in the main window: the saved rules, and a new rule whose type starts the
 * wizard. The rules are read again each time the screen comes back.
 */
class PortForwardingTypeSelectorScreen : MvpAppCompatFragment(), PortForwardingWizardView {

    /**
     * Moxy creates the presenter and keeps it across configuration changes, so it outlives each
     * view binding.
     */
    private val presenter by moxyPresenter { PortForwardingTypeSelectorPresenter() }
    private var _binding: PortForwardingTypeSelectorBinding? = null
    /**
     * The binding is valid only between onCreateView and onDestroyView; a view callback outside
     * that window throws IllegalStateException.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PortForwardingTypeSelectorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.newRuleButton.setOnClickListener { presenter.createRule() }
        // The codes 0, 1 and 2 are the types PortForwardingWizardData uses for local, remote and
        // dynamic; the wizard activity opens a different first step for 0.
        binding.localButton.setOnClickListener { presenter.selectType(0) }
        binding.remoteButton.setOnClickListener { presenter.selectType(1) }
        binding.dynamicButton.setOnClickListener { presenter.selectType(2) }
    }

    override fun onResume() {
        super.onResume()
        presenter.loadRules()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped so the fragment does not hold the destroyed view hierarchy, which
        // the presenter may outlive.
        _binding = null
    }

    override fun showInitialState() {
        binding.typeChoices.visibility = View.GONE
    }

    override fun hideBanner() {
        binding.banner.visibility = View.GONE
    }

    override fun showWarningBanner() {
        binding.banner.visibility = View.VISIBLE
    }

    override fun showErrorBanner() {
        binding.banner.visibility = View.VISIBLE
    }

    override fun showEmptyState() {
        binding.emptyText.visibility = View.VISIBLE
    }

    override fun showRules(rules: List<PortForwardingRuleDBModel>) {
        // The list is rebuilt from scratch on every load, so repeated calls never duplicate rows.
        binding.rulesList.removeAllViews()
        rules.forEach { rule ->
            binding.rulesList.addView(TextView(requireContext()).apply {
                text = describe(rule)
                // Tapping a row starts forwarding at once through the session manager singleton,
                // without opening the wizard.
                setOnClickListener { SessionManager.getInstance().startPortForwarding(rule) }
            })
        }
        // An empty list shows the empty text and a non-empty one hides it, undoing an earlier
        // showEmptyState.
        binding.emptyText.visibility = if (rules.isEmpty()) View.VISIBLE else View.GONE
    }

    /** "label: L 127.0.0.1:8080 → db:5432", with R for remote and D (no destination) for dynamic. */
    private fun describe(rule: PortForwardingRuleDBModel): String {
        val listen = "${rule.bindAddress}:${rule.localPort}"
        return when (rule.type) {
            0 -> "${rule.label}: L $listen → ${rule.hostname}:${rule.remotePort}"
            1 -> "${rule.label}: R $listen → ${rule.hostname}:${rule.remotePort}"
            else -> "${rule.label}: D $listen"
        }
    }

    override fun openRuleEditor(entries: List<Any>, ruleId: String) {
        // This only reveals the type choices; the entries and ruleId it receives are not used
        // here.
        binding.typeChoices.visibility = View.VISIBLE
    }

    override fun onTypeSelected(type: Int) {
        binding.typeChoices.visibility = View.GONE
        // The wizard starts from fresh data carrying only the type; host, ports and addresses keep
        // their defaults until the steps fill them in.
        startActivity(
            PortForwardingWizardActivity.intent(requireContext(), PortForwardingWizardData(portForwardingType = type))
        )
    }

    override fun onRuleRemoved(ruleId: Long?) {
        // The whole list is reloaded rather than one row removed, so a null id needs no special
        // handling.
        presenter.loadRules()
    }

    // Calls of the type selector that change nothing on this screen.
    override fun showRefreshing() {}
    override fun showLoadingState() {}
    override fun showErrorState() {}
    override fun showDialog() {}
    override fun showVaultSelection(vaultId: Long?) {}
    override fun updateVaultAccess(vaultId: Long?) {}

    // Calls of the remote rule's destination step, which shares this view; none reach this screen.
    override fun setNextEnabled(isEnabled: Boolean) {}
    override fun initViews() {}
    override fun showNextStep() {}
    override fun showSummary(wizardData: PortForwardingWizardData) {}
    override fun hideProgress() {}
    override fun hideError() {}
    override fun showRuleName() {}
    override fun showWizardStarted() {}
}
