/*
 * Runs the port step of a dynamic rule as a Moxy view. The fragment forwards input to
 * PortForwardingDynamicRuleLocalPortPresenter, and the presenter answers through the view
 * interface. Every edit of the port field goes to checkLocalPort, which replies with showError,
 * hideError or showPortWarning; these show the message and switch the Next button. Next sends both
 * fields to applyLocalPort, and its onLocalPortApplied callback carries the updated wizard data to
 * the label step. The binding exists only between onCreateView and onDestroyView, so any callback
 * that touches views must arrive in that window.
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
import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingDynamicRuleLocalPortView
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingDynamicRuleLocalPortPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * Wizard step of a dynamic (SOCKS) rule: the local port and bind address; Next is on only for a
 * port from 1 to 65535.
 */
class PortForwardingDynamicRuleLocalPortScreen : MvpAppCompatFragment(), PortForwardingDynamicRuleLocalPortView {

    private val args: PortForwardingDynamicRuleLocalPortScreenArgs by navArgs()
    /**
     * Built from this step's wizard data the first time it is used. moxyPresenter keeps it across
     * re-creation of the fragment.
     */
    private val presenter by moxyPresenter { PortForwardingDynamicRuleLocalPortPresenter(args.wizardData) }
    private var _binding: PortForwardingRuleDataBinding? = null
    /**
     * Throws if a view callback arrives while no view exists, instead of quietly doing nothing.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PortForwardingRuleDataBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view tree is not held while the fragment waits on the
        // back stack.
        _binding = null
    }

    override fun initView() {
        binding.title.setText(R.string.dynamic_forwarding_title)
        // Next stays off until the presenter accepts a port by calling hideError.
        binding.nextButton.isEnabled = false
        // A bind address already in the field, such as text restored with the view state, is kept;
        // only an empty field gets the default.
        if (binding.bindAddressField.text.isEmpty()) {
            binding.bindAddressField.setText(PortForwardingDataLocalRuleScreen.DEFAULT_BIND_ADDRESS)
        }
        // it is the field's Editable, which may be empty; the presenter decides whether it is
        // valid.
        binding.portField.doAfterTextChanged { presenter.checkLocalPort(it) }
        binding.nextButton.setOnClickListener {
            // The fields are read at click time, so the presenter gets what is on screen, not what
            // the last check saw.
            presenter.applyLocalPort(binding.portField.text, binding.bindAddressField.text)
        }
        binding.backButton.setOnClickListener { findNavController().popBackStack() }
    }

    override fun showLoading(isLoading: Boolean) {
        binding.progress.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun showPortWarning() {
        binding.messageText.setText(R.string.port_forwarding_port_warning)
        // Unlike showError, a warning leaves the Next button as it is.
        binding.messageText.visibility = View.VISIBLE
    }

    override fun showError() {
        binding.messageText.setText(R.string.port_forwarding_invalid_port)
        binding.messageText.visibility = View.VISIBLE
        binding.nextButton.isEnabled = false
    }

    override fun hideError() {
        binding.messageText.visibility = View.GONE
        binding.nextButton.isEnabled = true
    }

    override fun onLocalPortApplied(wizardData: PortForwardingWizardData) {
        // Goes on with the wizard data the presenter returned, not with args.wizardData.
        findNavController().navigate(
            PortForwardingDynamicRuleLocalPortScreenDirections.actionDynamicRuleLocalPortToLabel(wizardData)
        )
    }
}
