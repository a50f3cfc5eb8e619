/*
 * Lets the user choose personal or shared credentials for the team vault, then runs the setup for
 * the entities given when the flow started. The interactor's result either finishes the activity
 * with OK or opens the network or internal error screen. Those screens ask for a retry by writing
 * one of RETRY_KEYS into this screen's back-stack saved state. The observers set up in
 * onViewCreated remove that key and call setUp again. "Do it later" finishes with CANCELED.
 */
package com.server.auditor.ssh.client.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.binding.SetupTeamVaultCredentialsModeBinding
import app.navigation.SetupTeamVaultFlowArgs
import app.navigation.SetupTeamVaultFlowDirections
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.interactors.SetupTeamVaultInteractor
import com.server.auditor.ssh.client.navigation.NavigationPopUpWhenLargeActivity.SetupTeamVaultFlowStartDestination
import kotlinx.coroutines.launch

/**
 * The team-vault setup's credentials mode: personal credentials stay in each member's vault,
 * shared ones go into the team vault. Next sets the vault up; a failure opens the network or the
 * internal error screen, whose retry comes back here and runs the setup again.
 */
class SetupTeamVaultCredentialsModeScreen : Fragment() {

    private var binding: SetupTeamVaultCredentialsModeBinding? = null
    /**
     * One interactor per fragment instance, used by the first run and every retry.
     */
    private val interactor = SetupTeamVaultInteractor()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SetupTeamVaultCredentialsModeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding!!
        binding.setupStepInfo.setText(R.string.setup_team_vault_step_credentials)
        binding.description.setText(R.string.setup_team_vault_credentials_description)
        // Personal is the default only when the layout leaves no option checked.
        if (binding.credentialsModeContainer.checkedRadioButtonId == View.NO_ID) {
            binding.personalCredentials.isChecked = true
        }
        binding.nextButton.setOnClickListener { setUp() }
        binding.doItLaterButton.setOnClickListener { finish(Activity.RESULT_CANCELED) }
        // Without a current back-stack entry no retry observers are set up; the buttons still
        // work.
        val savedState = findNavController().currentBackStackEntry?.savedStateHandle ?: return
        for (key in RETRY_KEYS) {
            // The contains check ignores emissions while the key is absent, and removing it before
            // calling setUp makes one retry run the setup once. For example, when the network
            // error screen stores its key and returns here, the observer removes the key and calls
            // setUp.
            savedState.getLiveData<Any?>(key).observe(viewLifecycleOwner) {
                if (savedState.contains(key)) {
                    savedState.remove<Any?>(key)
                    setUp()
                }
            }
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun setUp() {
        val binding = binding ?: return
        // The cast throws if the flow was started with any destination other than onboarding.
        val start = SetupTeamVaultFlowArgs.fromBundle(requireArguments()).startDestination
            as SetupTeamVaultFlowStartDestination.Onboarding
        val shared = binding.sharedCredentials.isChecked
        // Next stays disabled while a run is in progress, so repeated taps can't start a second
        // one.
        binding.nextButton.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            val result = interactor.setUp(start.entities, shared)
            // Reads the field, not the local, because the view may have been destroyed while the
            // setup was suspended; a null binding then skips re-enabling.
            this@SetupTeamVaultCredentialsModeScreen.binding?.nextButton?.isEnabled = true
            when (result) {
                SetupTeamVaultInteractor.Result.DONE -> finish(Activity.RESULT_OK)
                SetupTeamVaultInteractor.Result.NETWORK_ERROR -> findNavController().navigate(
                    SetupTeamVaultFlowDirections.actionSetupTeamVaultCredentialsModeScreenToSetupTeamVaultNetworkErrorScreen()
                )
                SetupTeamVaultInteractor.Result.INTERNAL_ERROR -> findNavController().navigate(
                    SetupTeamVaultFlowDirections.actionSetupTeamVaultCredentialsModeScreenToSetupTeamVaultInternalErrorScreen()
                )
            }
        }
    }

    private fun finish(resultCode: Int) {
        requireActivity().apply {
            setResult(resultCode)
            finish()
        }
    }

    companion object {
        /**
         * Either error screen's retry leads to the same setUp call.
         */
        private val RETRY_KEYS = listOf(
            SetupTeamVaultInternalErrorScreen.SETUP_TEAM_VAULT_INTERNAL_ERROR_SCREEN_RETRY_RESULT_KEY,
            SetupTeamVaultNetworkErrorScreen.SETUP_TEAM_VAULT_NETWORK_ERROR_SCREEN_RETRY_RESULT_KEY,
        )
    }
}
