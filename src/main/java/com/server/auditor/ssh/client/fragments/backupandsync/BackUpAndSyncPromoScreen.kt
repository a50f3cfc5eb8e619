/*
 * A fragment that shows a promo screen with a toolbar and two action buttons, passing each click
 * to a Moxy presenter. The presenter drives the screen through the ToolsView callbacks. Here
 * showProgress and hideProgress each navigate to a different destination, and showError finishes
 * the host activity. The view binding exists only between onCreateView and onDestroyView, so every
 * callback that touches it must run inside that window.
 */
package com.server.auditor.ssh.client.fragments.backupandsync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.ToolsView
import com.server.auditor.ssh.client.presenters.backupandsync.BackUpAndSyncPromoScreenPresenter
import coroutines.CoroutineViewHelper
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.navigation.BackUpAndSyncPromoDirections
import androidx.navigation.fragment.NavHostFragment
import app.binding.FragmentBackUpAndSyncPromoBinding

class BackUpAndSyncPromoScreen : MvpAppCompatFragment(), ToolsView {
    private val presenter by moxyPresenter { BackUpAndSyncPromoScreenPresenter() }

    private var _binding: FragmentBackUpAndSyncPromoBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding or after onDestroyView clears it.
     */
    private val binding: FragmentBackUpAndSyncPromoBinding
        get() = _binding ?: throw IllegalStateException()

    private fun setupClickListeners() {
        binding.primaryActionButton.setOnClickListener {
            presenter.showVaultScreen()
        }
        binding.secondaryActionButton.setOnClickListener {
            presenter.finishPromo()
        }
    }

    private fun setupToolbar() {
        binding.toolbarLayout.titleText.text = getString(R.string.back_up_and_sync_title)
        binding.toolbarLayout.backButton.setOnClickListener {
            presenter.showBackUpScreen()
        }
    }

    /**
     * Sets up the toolbar title, back button and both action buttons through the binding, so it
     * needs the view to be created.
     */
    override fun initView() {
        CoroutineViewHelper.launch(this) {
            setupToolbar()
            setupClickListeners()
        }
    }

    override fun showProgress() {
        CoroutineViewHelper.launch(this) {
            NavHostFragment.findNavController(this@BackUpAndSyncPromoScreen).navigate(BackUpAndSyncPromoDirections.actionBackUpAndSyncPromoToSecureVaultScreen())
        }
    }

    /**
     * Finishes the whole host activity, not just this fragment.
     */
    override fun showError() {
        CoroutineViewHelper.launch(this) {
            requireActivity().finish()
        }
    }

    override fun hideProgress() {
        CoroutineViewHelper.launch(this) {
            NavHostFragment.findNavController(this@BackUpAndSyncPromoScreen).navigate(BackUpAndSyncPromoDirections.actionBackUpAndSyncPromoToSecureSyncSetupScreen())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Passes false for attachToParent because the fragment manager adds the returned root to
        // the container itself.
        _binding = FragmentBackUpAndSyncPromoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Clearing the binding before super drops this fragment's references to the destroyed view
        // tree.
        _binding = null
        super.onDestroyView()
    }
}
