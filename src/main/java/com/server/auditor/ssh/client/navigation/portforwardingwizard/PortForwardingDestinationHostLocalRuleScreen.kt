/*
 * Fragment for the local rule's destination step, with a presenter built from the incoming wizard
 * data. Address and port edits go to the presenter, which enables Next. Next goes through the
 * presenter, which can open a confirmation dialog. Continue leads to openNextScreen and the label
 * step, Cancel reports onCancelClicked, and closeScreen pops this step.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.binding.PortForwardingDestinationBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingDestinationHostLocalRuleView
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingDestinationHostLocalRulePresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * Wizard step of a local rule: where the local port forwards to. Next asks to confirm the
 * destination before the label step.
 */
class PortForwardingDestinationHostLocalRuleScreen : MvpAppCompatFragment(),
    PortForwardingDestinationHostLocalRuleView {

    private val args: PortForwardingDestinationHostLocalRuleScreenArgs by navArgs()
    private val presenter by moxyPresenter { PortForwardingDestinationHostLocalRulePresenter(args.wizardData) }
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

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun initViews() {
        // Each edit of either field reaches the presenter, so the Next state follows the fields as
        // typed.
        binding.addressField.doAfterTextChanged { presenter.onDestinationAddressChanged(it) }
        binding.portField.doAfterTextChanged { presenter.onDestinationPortChanged(it) }
        binding.nextButton.setOnClickListener { presenter.onNextClicked() }
    }

    override fun setNextButtonEnabled(isEnabled: Boolean) {
        binding.nextButton.isEnabled = isEnabled
    }

    override fun showConfirmation() {
        // The message reads address and port from args.wizardData, the object the presenter was
        // built from, so it shows whatever that object holds when the dialog opens.
        AlertDialog.Builder(requireContext())
            .setMessage(
                getString(
                    R.string.port_forwarding_confirm_destination,
                    args.wizardData.destinationAddress,
                    args.wizardData.destinationPortNumber
                )
            )
            .setPositiveButton(R.string.port_forwarding_continue) { _, _ -> presenter.proceedToNextScreen() }
            .setNegativeButton(R.string.cancel_pf) { _, _ -> presenter.onCancelClicked() }
            .show()
    }

    override fun openNextScreen(wizardData: PortForwardingWizardData) {
        // Navigates with the data the presenter hands over, not args.wizardData directly.
        findNavController().navigate(
            PortForwardingDestinationHostLocalRuleScreenDirections.actionDestinationHostLocalRuleToLabel(wizardData)
        )
    }

    override fun closeScreen() {
        // Pops only this step, back to the port step.
        findNavController().popBackStack()
    }

    // Reports of the rule store that this step's checks never make.
    override fun showRuleSaved() {}
    override fun showRuleDeleted() {}
    override fun showDataLoaded() {}
}
