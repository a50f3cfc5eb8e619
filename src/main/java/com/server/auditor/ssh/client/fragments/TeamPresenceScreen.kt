/*
 * Shows the team name and invites a teammate by e-mail. The address is validated first, then
 * posted through the authenticated sync REST interface off the main thread. Success navigates to
 * the invites-sent screen; any failure shows a message under the input. The team-vault button
 * opens the promotion screen with the team id from the arguments.
 */
package com.server.auditor.ssh.client.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.binding.TeamPresenceBinding
import app.navigation.TeamPresenceScreenDirections
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.interactors.EmailValidator
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The team screen that team presence leads to: invite a teammate by e-mail (sent through the sync
 * server), or open the team-vault promotion.
 */
class TeamPresenceScreen : Fragment() {

    private var binding: TeamPresenceBinding? = null
    private val emailValidator = EmailValidator()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TeamPresenceBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding!!
        // The stored name is decoded as UTF-8; with no stored name, the generic title is shown.
        binding.teamName.text = TermiusStorage.getInstance().teamName?.decodeToString() ?: getString(R.string.team_presence_title)
        // Trimmed, so surrounding spaces don't fail validation or reach the request.
        binding.inviteButton.setOnClickListener { invite(binding.emailInput.text.toString().trim()) }
        binding.setupTeamVaultButton.setOnClickListener {
            // A missing argument bundle or a missing key both give team id 0.
            findNavController().navigate(
                TeamPresenceScreenDirections.actionTeamPresenceScreenToTeamPresenceSetupTeamVaultPromotionScreen(
                    arguments?.getInt(TEAM_ID_ARG) ?: 0
                )
            )
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Null hides the error line; any text shows it.
     */
    private fun showError(text: String?) {
        binding?.inviteError?.apply {
            this.text = text
            visibility = if (text == null) View.GONE else View.VISIBLE
        }
    }

    private fun invite(email: String) {
        val validation = emailValidator.validate(email)
        if (!validation.isValid) {
            showError(validation.error?.getMessage(requireContext()))
            return
        }
        showError(null)
        // With no API key the error is shown and no request is made.
        val apiKey = TermiusStorage.getInstance().getApiKey() ?: return showError(getString(R.string.team_presence_invite_failed))
        viewLifecycleOwner.lifecycleScope.launch {
            val sent = withContext(Dispatchers.IO) {
                try {
                    // The body has the form {"emails": [address]}, one address per request.
                    val invites = JsonObject().apply { add("emails", JsonArray().apply { add(email) }) }
                    // execute() blocks, which is why this runs on the IO dispatcher; a non-success
                    // HTTP status counts as not sent.
                    RetrofitHelper.getAuthSyncRestInterface(apiKey).postTeamInvites(invites).execute().isSuccessful
                } catch (e: Exception) {
                    Timber.w(e, "team invite failed")
                    false
                }
            }
            // Back on the main thread after withContext; the scope belongs to the view, so a
            // destroyed view cancels this before it navigates.
            if (sent) {
                findNavController().navigate(TeamPresenceScreenDirections.actionTeamPresenceScreenToTeamPresenceInvitesSentScreen())
            } else {
                showError(getString(R.string.team_presence_invite_failed))
            }
        }
    }

    companion object {
        const val TEAM_ID_ARG = "teamId"
    }
}
