/*
 * Shows the team presence invites-sent screen as a Moxy view. The fragment inflates its layout,
 * pads it for the system bars, and sends the on-screen back button and system back presses to its
 * presenter. It implements initView, which attaches the click listener, and
 * navigateToTeamPresenceScreen, which moves on through the generated directions. The binding is
 * valid only from onCreateView to onDestroyView, and the back callback only from onAttach to
 * onDetach.
 */
package com.server.auditor.ssh.client.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.binding.TeamPresenceInvitesSentBinding
import coroutines.launch
import insets.ApplyInsetsListener
import app.navigation.TeamPresenceInvitesSentDirections
import com.server.auditor.ssh.client.contracts.TeamPresenceNavigationView
import com.server.auditor.ssh.client.presenters.TeamPresenceInvitesSentPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import androidx.navigation.fragment.findNavController

class TeamPresenceInvitesSentScreen :
    MvpAppCompatFragment(),
    TeamPresenceNavigationView {

    private var _binding: TeamPresenceInvitesSentBinding? = null
    /**
     * Throws IllegalStateException when read while _binding is null, that is before onCreateView
     * or after onDestroyView.
     */
    private val binding: TeamPresenceInvitesSentBinding
        get() = _binding ?: throw IllegalStateException()

    private val presenter by moxyPresenter { TeamPresenceInvitesSentPresenter() }

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Tied to the fragment's lifecycle, so it intercepts back presses only while started; a
        // system back press calls clearInvites and does not pop by itself.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.clearInvites()
        }.apply {
            isEnabled = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = TeamPresenceInvitesSentBinding.inflate(inflater, container, false)
        // Insets are set up before the root is returned, so the listener is already attached when
        // the view first receives insets.
        applyWindowInsets()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Nulling the field stops the fragment from holding its old layout after the view is
        // destroyed.
        _binding = null
    }

    override fun onDetach() {
        // Removal happens before super.onDetach; the lateinit field relies on onAttach having run
        // first.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    private fun applyWindowInsets() {
        val paddingOffsets = ApplyInsetsListener(
            WindowInsetsCompat.Type.statusBars(),
            WindowInsetsCompat.Type.navigationBars(),
        )

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, paddingOffsets)
    }

    /**
     * The listener is attached only when this contract call runs, inside launch; until then the
     * back button has no handler.
     */
    override fun initView() {
        launch {
            bindClickListeners()
        }
    }

    override fun navigateToTeamPresenceScreen() {
        launch {
            // The action comes from generated navigation directions, so its destination is set in
            // the navigation graph, not here.
            val directions =
                TeamPresenceInvitesSentDirections.getTeamPresenceInvitesAction()
            findNavController().navigate(directions)
        }
    }

    private fun bindClickListeners() {
        binding.backButton.setOnClickListener(::onBackClick)
    }

    /**
     * The on-screen back button calls showInvitesSent, which differs from the system back press,
     * which calls clearInvites.
     */
    private fun onBackClick(v: View) {
        presenter.showInvitesSent()
    }
}
