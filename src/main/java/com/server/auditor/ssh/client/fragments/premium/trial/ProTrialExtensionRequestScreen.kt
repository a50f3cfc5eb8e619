package com.server.auditor.ssh.client.fragments.premium.trial

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.ExtensionResultView
import com.server.auditor.ssh.client.presenters.premium.trial.ProTrialExtensionRequestPresenter
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import java.util.Calendar

/** The trial-extension request: shows nothing itself and leaves for the outcome's screen. */
class ProTrialExtensionRequestScreen : MvpAppCompatFragment(), ExtensionResultView {

    private val presenter by moxyPresenter { ProTrialExtensionRequestPresenter() }

    override fun initView() = Unit

    override fun completeProgressView() = Unit

    override fun navigateToExtensionRejectedScreen() = launch {
        findNavController().navigate(R.id.action_proTrialExtensionRequestScreen_to_proTrialExtensionRejectedScreen)
    }

    override fun navigateToSuccessScreen(endDate: Calendar) = launch {
        findNavController().navigate(
            R.id.action_proTrialExtensionRequestScreen_to_proTrialSuccessfullyExtendedScreen,
            bundleOf("extendedUntilDate" to endDate)
        )
    }

    override fun showExtensionNotAllowedMessage() = navigateToExtensionRejectedScreen()

    override fun navigateToErrorScreen() = navigateToExtensionRejectedScreen()

    override fun closeFlow() = launch {
        requireActivity().finish()
    }
}
