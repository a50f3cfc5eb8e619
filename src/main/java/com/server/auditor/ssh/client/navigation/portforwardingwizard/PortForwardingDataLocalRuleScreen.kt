/*
 * Fragment for the local rule's port step. Its presenter is created with no wizard data, so
 * results come back through applyLocalRule and are written onto this fragment's args object. On
 * Next the order is: onNextClicked, then navigateNext hands the raw fields to applyPorts, then
 * applyLocalRule stores the parsed values and reports onDataSaved, and handleDataSaved navigates
 * with the updated object.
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
import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingLocalRuleView
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingDataLocalRulePresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * Wizard step of a local rule: the local port and the bind address it listens on. Next stays off
 * while the bind address is not valid.
 */
class PortForwardingDataLocalRuleScreen : MvpAppCompatFragment(), PortForwardingLocalRuleView {

    private val args: PortForwardingDataLocalRuleScreenArgs by navArgs()
    /**
     * Holds no wizard data itself; parsed values come back to the view, unlike the remote step's
     * presenter.
     */
    private val presenter by moxyPresenter { PortForwardingDataLocalRulePresenter() }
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
        // Cleared so the fragment doesn't keep the old view hierarchy while on the back stack.
        _binding = null
    }

    override fun initView() {
        binding.title.setText(R.string.local_forwarding_title)
        binding.bindAddressField.doAfterTextChanged { presenter.validateBindAddress(it) }
        binding.nextButton.setOnClickListener { presenter.onNextClicked() }
        binding.backButton.setOnClickListener { presenter.onPreviousClicked() }
    }

    override fun prepareInputs() {
        // Fills the default only when the field is empty, so an address the user typed survives
        // when the presenter prepares the inputs again.
        if (binding.bindAddressField.text.isEmpty()) binding.bindAddressField.setText(DEFAULT_BIND_ADDRESS)
        // Focus goes to the port, since the address already has a value.
        binding.portField.requestFocus()
    }

    override fun setLoading(isLoading: Boolean) {
        binding.progress.visibility = if (isLoading) View.VISIBLE else View.GONE
        // Disabling Next while loading keeps a second tap from applying the ports again.
        binding.nextButton.isEnabled = !isLoading
    }

    override fun navigateNext() {
        // Raw Editable contents; the presenter parses the port and checks the address.
        presenter.applyPorts(binding.portField.text, binding.bindAddressField.text)
    }

    override fun applyLocalRule(localPort: Int, bindAddress: String) {
        args.wizardData.localPortNumber = localPort
        args.wizardData.bindAddress = bindAddress
        // Must come after both fields are set, because this leads to handleDataSaved, which sends
        // the object on.
        presenter.onDataSaved()
    }

    override fun handleDataSaved() {
        findNavController().navigate(
            PortForwardingDataLocalRuleScreenDirections.actionLocalRuleDataToDestinationHostLocalRule(args.wizardData)
        )
    }

    override fun navigatePrevious() {
        findNavController().popBackStack()
    }

    companion object {
        /**
         * Loopback address, so by default the forwarded local port is reachable only from this
         * device.
         */
        const val DEFAULT_BIND_ADDRESS = "127.0.0.1"
    }
}
