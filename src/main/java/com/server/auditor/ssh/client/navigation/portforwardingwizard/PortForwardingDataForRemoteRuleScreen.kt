/*
 * Fragment for the remote rule's port step, acting as a passive view for a presenter built from
 * the incoming wizard data. User input is forwarded to the presenter, which calls back to toggle
 * loading, collect the fields and move on. On Next the order is: onNextClicked, then navigateNext
 * hands the raw fields to applyPorts, then showNextStep reports onDataSaved, and finally
 * handleDataSaved navigates.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.binding.PortForwardingRuleDataBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingRemoteRuleView
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingDataForRemoteRulePresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * Wizard step of a remote rule: the port on the host and the bind address it listens on. Next
 * stays off while the bind address is not valid.
 */
class PortForwardingDataForRemoteRuleScreen : MvpAppCompatFragment(), PortForwardingRemoteRuleView {

    private val args: PortForwardingDataForRemoteRuleScreenArgs by navArgs()
    /**
     * Created lazily on first use, so args must be readable by then; navArgs reads them from the
     * fragment's arguments Bundle.
     */
    private val presenter by moxyPresenter { PortForwardingDataForRemoteRulePresenter(args.wizardData) }
    private var _binding: PortForwardingRuleDataBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; a presenter callback outside that window
     * throws IllegalStateException.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PortForwardingRuleDataBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment doesn't keep the old view hierarchy while it sits on the back
        // stack.
        _binding = null
    }

    override fun initView() {
        binding.title.setText(R.string.remote_forwarding_title)
        // Every change of the field is sent for checking, so the presenter sees the text as typed
        // rather than only on Next.
        binding.bindAddressField.doAfterTextChanged { presenter.validateBindAddress(it) }
        binding.nextButton.setOnClickListener { presenter.onNextClicked() }
        binding.backButton.setOnClickListener { presenter.onPreviousClicked() }
    }

    override fun setLoading(isLoading: Boolean) {
        binding.progress.visibility = if (isLoading) View.VISIBLE else View.GONE
        // Next is disabled for as long as loading shows, so a second tap can't start another save
        // meanwhile.
        binding.nextButton.isEnabled = !isLoading
    }

    override fun navigateNext() {
        // The Editable contents are passed as they are; parsing and range checks of the port are
        // left to the presenter.
        presenter.applyPorts(binding.portField.text, binding.bindAddressField.text)
    }

    override fun showNextStep(wizardData: PortForwardingWizardData) {
        // Acknowledges the save to the presenter, which answers with handleDataSaved.
        presenter.onDataSaved()
    }

    override fun handleDataSaved() {
        // args.wizardData is the same object the presenter was given, so the destination step
        // receives whatever it holds at this point.
        findNavController().navigate(
            PortForwardingDataForRemoteRuleScreenDirections.actionRemoteRuleDataToDestinationHostRemoteRule(args.wizardData)
        )
    }

    override fun navigatePrevious() {
        // Pops only this step, returning to the previous wizard step.
        findNavController().popBackStack()
    }
}
