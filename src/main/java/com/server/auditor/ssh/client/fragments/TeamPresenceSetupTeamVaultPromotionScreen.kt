/*
 * Offers the user a choice between setting up a team vault and going on to the team screen. The
 * presenter is built with the team id from the arguments. initView wires setup and skip to the
 * presenter. The presenter responds by starting the setup-team-vault flow activity or by
 * navigating to the team-presence screen. While the fragment is attached, back is routed to the
 * presenter's onPromotionCleared.
 */
package com.server.auditor.ssh.client.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import app.binding.TeamPresenceSetupTeamVaultPromotionBinding
import app.navigation.TeamPresenceSetupDirections
import com.server.auditor.ssh.client.contracts.team.TeamVaultPromotionView
import com.server.auditor.ssh.client.navigation.NavigationPopUpWhenLargeActivity
import com.server.auditor.ssh.client.navigation.NavigationPopUpWhenLargeActivity.NavigationDestination
import com.server.auditor.ssh.client.navigation.NavigationPopUpWhenLargeActivity.SetupTeamVaultFlowStartDestination
import com.server.auditor.ssh.client.presenters.TeamPresenceSetupTeamVaultPromotionPresenter
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** Team presence's promotion of the team vault: set it up, or go on to the team screen. */
class TeamPresenceSetupTeamVaultPromotionScreen : MvpAppCompatFragment(), TeamVaultPromotionView {

    private val presenter by moxyPresenter {
        // requireArguments throws when the fragment has no arguments; a missing key gives team id
        // 0.
        TeamPresenceSetupTeamVaultPromotionPresenter(requireArguments().getInt(TEAM_ID_ARG))
    }

    private var binding: TeamPresenceSetupTeamVaultPromotionBinding? = null
    private val requireBinding get() = binding ?: throw IllegalStateException()

    /**
     * Added in onAttach with this fragment as owner and removed in onDetach, so it is active only
     * while the fragment is started.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onPromotionCleared()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TeamPresenceSetupTeamVaultPromotionBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun initView() = launch {
        requireBinding.setupButton.setOnClickListener { presenter.showVaultPromotion() }
        requireBinding.skipButton.setOnClickListener { presenter.showPromotionSuccess() }
    }

    override fun showTeamVaultPromotion(teamId: Int, requestId: String) = launch {
        // The flow starts at onboarding with an empty entity list, so its onboarding screen shows
        // the plural text for zero items.
        NavigationPopUpWhenLargeActivity.start(
            requireActivity(),
            NavigationDestination.SetupTeamVaultFlow(SetupTeamVaultFlowStartDestination.Onboarding(emptyList<Any>(), requestId))
        )
    }

    override fun navigateToTeamPresenceScreen() = launch {
        // Uses the global action of the team-presence graph, so it doesn't depend on where this
        // screen sits in the back stack.
        findNavController().navigate(TeamPresenceSetupDirections.getTeamPresenceSetupAction())
    }

    companion object {
        const val TEAM_ID_ARG = "teamId"
    }
}
