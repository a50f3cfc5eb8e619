package com.server.auditor.ssh.client.fragments.premium.trial

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.binding.ProTrialExtensionRejectedBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.ChoosePlanView
import com.server.auditor.ssh.client.presenters.premium.trial.ProTrialExtensionRejectedScreenPresenter
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** Opens the support site's new-request page in the browser; without one, shows its address. */
internal fun Fragment.openSupportSite() {
    val url = getString(R.string.support_new_request_url)
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.message_could_not_open_browser)
            .setMessage(url)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}

/** Tells the user the trial could not be extended: choose a plan, ask support, or close. */
class ProTrialExtensionRejectedScreen : MvpAppCompatFragment(), ChoosePlanView {

    private val presenter by moxyPresenter { ProTrialExtensionRejectedScreenPresenter() }

    private var binding: ProTrialExtensionRejectedBinding? = null
    private val requireBinding: ProTrialExtensionRejectedBinding
        get() = binding ?: throw IllegalStateException()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onEmptyAction()
        }
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ProTrialExtensionRejectedBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initView() = launch {
        with(requireBinding) {
            choosePlanButton.setOnClickListener { presenter.showDetails() }
            supportButton.setOnClickListener { presenter.onRetry() }
            closeButton.setOnClickListener { presenter.dismiss() }
        }
    }

    override fun closeFlow() = launch {
        requireActivity().finish()
    }

    override fun openSupportSitePage() = launch { openSupportSite() }

    /** Plans are chosen on the purchase flow's end-of-trial screen. */
    override fun navigateToChoosePlanScreen() = launch {
        findNavController().navigate(R.id.purchase_flow)
    }
}
