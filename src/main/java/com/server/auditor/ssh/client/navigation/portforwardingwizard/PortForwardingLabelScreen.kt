/*
 * Runs the label step, the wizard's last, as a Moxy view over PortForwardingLabelPresenter. The
 * presenter fills in the title and a default label through showTitle and follows edits through
 * onLabelChanged, replying with setContinueEnabled. Continue checks the label, stores the rule
 * with PortForwardingRules.save and ends the host activity with RESULT_OK, so the whole wizard
 * closes at once.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.navArgs
import app.binding.PortForwardingLabelBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.portforwardingwizard.PortForwardingLabelView
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingLabelPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import portforwarding.PortForwardingRules

/** The wizard's last step: the rule's label; save stores the rule and closes the wizard. */
class PortForwardingLabelScreen : MvpAppCompatFragment(), PortForwardingLabelView {

    private val args: PortForwardingLabelScreenArgs by navArgs()
    /**
     * Built from the wizard data gathered by the earlier steps; moxyPresenter keeps it across
     * re-creation.
     */
    private val presenter by moxyPresenter { PortForwardingLabelPresenter(args.wizardData) }
    private var _binding: PortForwardingLabelBinding? = null
    private val binding get() = _binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PortForwardingLabelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each edit reaches the presenter with the field's Editable, which may be empty.
        binding.labelField.doAfterTextChanged { presenter.onLabelChanged(it) }
        binding.continueButton.setOnClickListener { saveRule() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun saveRule() {
        // Read at click time, so the label saved is what is on screen.
        val label = binding.labelField.text.toString()
        // Blank covers both empty and whitespace-only text, such as "   ". The error is shown and
        // nothing is saved.
        if (label.isBlank()) {
            presenter.showLabelError()
            return
        }
        // The loading state is shown before save is called.
        presenter.startLabelLoading()
        PortForwardingRules.save(args.wizardData, label)
        // RESULT_OK tells the caller the rule was stored; finish closes the activity and every
        // wizard step inside it.
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    override fun showTitle(titleRes: Int, defaultLabelRes: Int) {
        binding.title.setText(titleRes)
        // The default only fills an empty field, so text the user typed or that was restored is
        // kept.
        if (binding.labelField.text.isEmpty()) binding.labelField.setText(defaultLabelRes)
    }

    override fun setContinueEnabled(isEnabled: Boolean) {
        binding.continueButton.isEnabled = isEnabled
    }

    override fun showLabelError() {
        binding.messageText.setText(R.string.port_forwarding_label_error)
        // Once shown, the message stays visible; nothing on this screen hides it.
        binding.messageText.visibility = View.VISIBLE
    }

    override fun showLabelLoading() {
        binding.progress.visibility = View.VISIBLE
    }
}
