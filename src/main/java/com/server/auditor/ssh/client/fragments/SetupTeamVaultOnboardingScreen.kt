/*
 * Opens the team-vault setup by showing how many items will go into the vault, taken from the
 * onboarding start destination in the flow arguments. Continue passes that same start destination
 * on to the credentials-mode screen. "Do it later" finishes the activity with CANCELED.
 */
package com.server.auditor.ssh.client.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.navigation.SetupTeamVaultFlowArgs
import app.navigation.SetupTeamVaultFlowDirections
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.NavigationPopUpWhenLargeActivity.SetupTeamVaultFlowStartDestination

/** The first step of the team-vault setup: what a team vault is, and how many items go into it. */
class SetupTeamVaultOnboardingScreen : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.setup_team_vault_onboarding_screen, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast requires an onboarding start. The same object is forwarded, so the next screen
        // sets up exactly these entities.
        val start = SetupTeamVaultFlowArgs.fromBundle(requireArguments()).startDestination
            as SetupTeamVaultFlowStartDestination.Onboarding
        view.findViewById<TextView>(R.id.setup_team_vault_items)!!.text =
            resources.getQuantityString(R.plurals.setup_team_vault_items, start.entities.size, start.entities.size)
        view.findViewById<Button>(R.id.continue_button)!!.setOnClickListener {
            findNavController().navigate(
                SetupTeamVaultFlowDirections.actionSetupTeamVaultOnboardingScreenToSetupTeamVaultCredentialsModeScreen(start)
            )
        }
        view.findViewById<Button>(R.id.do_it_later_button)!!.setOnClickListener {
            requireActivity().apply {
                // The result is set before finish so that the caller receives the cancel.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }
}
