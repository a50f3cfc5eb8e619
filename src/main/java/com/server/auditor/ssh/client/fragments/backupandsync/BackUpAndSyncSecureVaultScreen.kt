/*
 * Both buttons report only to the presenter, which answers with navigateToSecureSyncSetupScreen or
 * navigateBack. The decision where to go stays in the presenter, and the fragment just performs
 * it.
 */
package com.server.auditor.ssh.client.fragments.backupandsync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import app.binding.BackUpAndSyncSecureVaultBinding
import app.navigation.BackUpAndSyncSecureVaultDirections
import com.server.auditor.ssh.client.contracts.SecureSyncSetupView
import com.server.auditor.ssh.client.presenters.backupandsync.BackUpAndSyncSecureVaultScreenPresenter
import coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** Tells that the vault is encrypted before it leaves the device; continue goes to the sync setup. */
class BackUpAndSyncSecureVaultScreen : MvpAppCompatFragment(), SecureSyncSetupView {

    private val presenter by moxyPresenter { BackUpAndSyncSecureVaultScreenPresenter() }

    /**
     * Cleared in onDestroyView; requireBinding throws IllegalStateException if it is used while no
     * view exists.
     */
    private var binding: BackUpAndSyncSecureVaultBinding? = null
    private val requireBinding get() = binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BackUpAndSyncSecureVaultBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Neither button navigates by itself; each only notifies the presenter.
     */
    override fun initView() = launch {
        requireBinding.continueButton.setOnClickListener { presenter.finishVaultSetup() }
        requireBinding.backButton.setOnClickListener { presenter.dismissVaultScreen() }
    }

    override fun navigateBack() = launch { findNavController().popBackStack() }

    override fun navigateToSecureSyncSetupScreen() = launch {
        // Follows the graph action from this screen to the secure-sync setup screen. NavController
        // throws if the current destination has no such action.
        findNavController().navigate(BackUpAndSyncSecureVaultDirections.actionSecureVaultScreenToSecureSyncSetupScreen())
    }
}
