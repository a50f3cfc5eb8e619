/*
 * Fills a success screen when the presenter asks. initView writes the trial's new end date and
 * wires Close, playConfettiAnimation starts the confetti, and closeFlow finishes the whole
 * activity. The presenter is built from the navigation argument extendedUntilDate, so the date
 * shown comes only from the arguments the screen was opened with. Until initView runs, the Close
 * button has no listener.
 */
package com.server.auditor.ssh.client.fragments.premium.trial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import app.binding.ProTrialSuccessfullyExtendedBinding
import app.navigation.ProTrialSuccessfullyExtendedScreenArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.ProTrialSuccessfullyExtendedView
import com.server.auditor.ssh.client.presenters.premium.trial.ProTrialSuccessfullyExtendedPresenter
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import java.text.DateFormat
import java.util.Calendar

/** Shows the new end date of the extended Pro trial with confetti; Close ends the flow. */
class ProTrialSuccessfullyExtendedScreen : MvpAppCompatFragment(), ProTrialSuccessfullyExtendedView {

    /**
     * Read lazily from the fragment's arguments, the first time the presenter is built.
     */
    private val navArgs: ProTrialSuccessfullyExtendedScreenArgs by navArgs()

    private val presenter by moxyPresenter { ProTrialSuccessfullyExtendedPresenter(navArgs.extendedUntilDate) }

    private var binding: ProTrialSuccessfullyExtendedBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any read outside that window throws
     * IllegalStateException.
     */
    private val requireBinding: ProTrialSuccessfullyExtendedBinding
        get() = binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ProTrialSuccessfullyExtendedBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initView(date: Calendar) = launch {
        requireBinding.dateText.text = getString(
            R.string.pro_trial_extended_until,
            DateFormat.getDateInstance(DateFormat.LONG).format(date.time)
        )
        requireBinding.closeButton.setOnClickListener { presenter.closeView() }
    }

    override fun playConfettiAnimation() = launch {
        requireBinding.confettiView.playAnimation()
    }

    override fun closeFlow() = launch {
        // Finishes the activity rather than popping this fragment, so every screen of the flow
        // closes at once.
        requireActivity().finish()
    }
}
