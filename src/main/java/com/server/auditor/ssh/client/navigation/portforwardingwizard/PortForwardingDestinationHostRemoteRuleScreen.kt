/*
 * Fragment for the remote rule's destination step, with a presenter built from the incoming wizard
 * data. Resume and pause are forwarded to the presenter, and field edits go to it, while Next asks
 * the presenter, whose showNextStep callback navigates to the label step. The view interface is
 * shared with other wizard screens, so most of its methods are empty here.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.binding.PortForwardingDestinationBinding
import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingWizardView
import com.server.auditor.ssh.client.database.models.PortForwardingRuleDBModel
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingDestinationHostRemoteRulePresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * Wizard step of a remote rule: where the host's port forwards to, then the label step. Next is
 * off on each return to the step until the address is edited.
 */
class PortForwardingDestinationHostRemoteRuleScreen : MvpAppCompatFragment(), PortForwardingWizardView {

    private val args: PortForwardingDestinationHostRemoteRuleScreenArgs by navArgs()
    private val presenter by moxyPresenter { PortForwardingDestinationHostRemoteRulePresenter(args.wizardData) }
    private var _binding: PortForwardingDestinationBinding? = null
    /**
     * Valid only while the view exists; a presenter callback after onDestroyView throws
     * IllegalStateException.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PortForwardingDestinationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Forwarded after super on resume and before super on pause, so the presenter's active
        // window lies wholly inside the fragment's resumed state.
        presenter.onResume()
    }

    override fun onPause() {
        presenter.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the old views aren't kept while the step sits on the back stack.
        _binding = null
    }

    override fun initViews() {
        binding.addressField.doAfterTextChanged { presenter.onDestinationAddressChanged(it) }
        binding.portField.doAfterTextChanged { presenter.onDestinationPortChanged(it) }
        // Navigation is left to the presenter, which decides whether to call back showNextStep.
        binding.nextButton.setOnClickListener { presenter.showNextStep() }
    }

    override fun setNextEnabled(isEnabled: Boolean) {
        // Driven by the presenter, both on edits and on each resume.
        binding.nextButton.isEnabled = isEnabled
    }

    override fun showNextStep() {
        // Sends args.wizardData, the same object the presenter was built from, so the label step
        // gets whatever it holds now.
        findNavController().navigate(
            PortForwardingDestinationHostRemoteRuleScreenDirections.actionDestinationHostRemoteRuleToLabel(args.wizardData)
        )
    }

    override fun hideError() {
        // Only hides; nothing in this fragment shows the message again.
        binding.messageText.visibility = View.GONE
    }

    // Calls of this step that change nothing on the screen.
    override fun showSummary(wizardData: PortForwardingWizardData) {}
    override fun hideProgress() {}
    override fun showRuleName() {}
    override fun showWizardStarted() {}

    // Calls of the type selector, which shares this view; none reach this screen.
    override fun showInitialState() {}
    override fun hideBanner() {}
    override fun showRefreshing() {}
    override fun showEmptyState() {}
    override fun showLoadingState() {}
    override fun showErrorState() {}
    override fun showDialog() {}
    override fun onTypeSelected(type: Int) {}
    override fun showWarningBanner() {}
    override fun showErrorBanner() {}
    override fun openRuleEditor(entries: List<Any>, ruleId: String) {}
    override fun onRuleRemoved(ruleId: Long?) {}
    override fun showVaultSelection(vaultId: Long?) {}
    override fun updateVaultAccess(vaultId: Long?) {}
    override fun showRules(rules: List<PortForwardingRuleDBModel>) {}
}
