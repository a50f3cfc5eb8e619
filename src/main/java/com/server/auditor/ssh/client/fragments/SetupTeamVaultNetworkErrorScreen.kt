/*
 * Shows the team vault setup network error screen as a Moxy view. The fragment inflates its
 * layout, pads the root for the system bars, and sends button clicks and system back presses to
 * its presenter. It also implements the view contract methods initViews, finishWithRetry and
 * goBack, which handle navigation. The binding is valid only from onCreateView to onDestroyView,
 * and the back callback only from onAttach to onDetach.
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
import app.binding.SetupTeamVaultNetworkErrorBinding
import coroutines.launch
import insets.ApplyInsetsListener
import com.server.auditor.ssh.client.contracts.SetupTeamVaultNetworkErrorView
import com.server.auditor.ssh.client.presenters.SetupTeamVaultNetworkErrorPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import androidx.navigation.fragment.findNavController

class SetupTeamVaultNetworkErrorScreen :
    MvpAppCompatFragment(),
    SetupTeamVaultNetworkErrorView {

    private var _binding: SetupTeamVaultNetworkErrorBinding? = null
    /**
     * Non-null accessor for the view binding; it throws IllegalStateException when read while
     * _binding is null, before onCreateView or after onDestroyView.
     */
    private val binding: SetupTeamVaultNetworkErrorBinding
        get() = _binding ?: throw IllegalStateException()

    /**
     * The moxyPresenter delegate builds the presenter from this lambda; the fragment never
     * constructs it directly.
     */
    private val presenter by moxyPresenter {
        SetupTeamVaultNetworkErrorPresenter()
    }

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Click listeners are attached here, inside launch, rather than in onCreateView, so the
     * buttons have no handlers until this contract method runs.
     */
    override fun initViews() {
        launch {
            bindClickListeners()
        }
    }

    override fun finishWithRetry() {
        launch {
            val navController = findNavController()
            // Leave the retry result in the back stack entry's saved state before closing
            navController.previousBackStackEntry?.savedStateHandle?.apply {
                set(SETUP_TEAM_VAULT_NETWORK_ERROR_SCREEN_RETRY_RESULT_KEY, null)
            }
            // The pop comes after the write, so when the entry below becomes current its saved
            // state already holds the key.
            navController.popBackStack()
        }
    }

    override fun goBack() {
        launch {
            findNavController().popBackStack()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // With this fragment as lifecycle owner, the callback intercepts back presses only while
        // the fragment is started; a back press calls onReset instead of popping.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onReset()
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

        _binding = SetupTeamVaultNetworkErrorBinding.inflate(inflater, container, false)

        applyWindowInsets()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing the field lets go of the view hierarchy; any later read of binding throws.
        _binding = null
    }

    override fun onDetach() {
        // Removes the callback registered in onAttach; because the field is lateinit, this relies
        // on onAttach having run first.
        onBackPressedCallback.remove()

        super.onDetach()
    }

    private fun applyWindowInsets() {
        // The listener receives the status bar and navigation bar inset types that are used to pad
        // the root view.
        val paddingOffsets = ApplyInsetsListener(
            WindowInsetsCompat.Type.statusBars(),
            WindowInsetsCompat.Type.navigationBars(),
        )

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, paddingOffsets)
    }

    private fun bindClickListeners() {
        // The method references pass the clicked View to handlers that ignore it.
        binding.retryButton.setOnClickListener(::onRetryClick)
        binding.cancelButton.setOnClickListener(::onCancelClick)
    }

    private fun onRetryClick(v: View) {
        presenter.hideError()
    }

    private fun onCancelClick(v: View) {
        presenter.showError()
    }

    companion object {
        const val SETUP_TEAM_VAULT_NETWORK_ERROR_SCREEN_RETRY_RESULT_KEY =
            "SETUP_TEAM_VAULT_NETWORK_ERROR_SCREEN_RETRY_RESULT_KEY"
    }
}
