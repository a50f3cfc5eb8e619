/*
 * Shows the view for UnsyncedPersonalDataPresenter, which is built from the AuthResponseModel in
 * the nav arguments. The presenter calls back through the TeamSetupView methods, and each of these
 * runs its UI work through CoroutineViewHelper.launch. The result leaves through the saved state
 * of the previous back-stack entry, where the password screen observes it. A delete goes through a
 * confirmation dialog and then clears the vault before the presenter continues. The binding and
 * the progress dialog last only as long as the view.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.account.TeamSetupView
import com.server.auditor.ssh.client.presenters.auth.UnsyncedPersonalDataPresenter
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import coroutines.CoroutineViewHelper
import core.App
import databinding.UnsyncedPersonalDataBinding
import dialogs.ProcessingDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.UnsyncedPersonalDataScreenArgs

/**
 * After sign-in: the data already on the device is not in the account's vault yet. The user turns
 * sync on for it, or drops it; the sign-in result then goes back under
 * `unsyncedPersonalDataResultKey`.
 */
class UnsyncedPersonalDataScreen : MvpAppCompatFragment(), TeamSetupView {

    private val args by navArgs<UnsyncedPersonalDataScreenArgs>()
    private val presenter by moxyPresenter { UnsyncedPersonalDataPresenter(args.authResponseModel) }
    private var binding: UnsyncedPersonalDataBinding? = null

    /**
     * Built on first use with the context of that moment, then reused for every later show and
     * dismiss.
     */
    private val processingDialog: AlertDialog by lazy {
        ProcessingDialogBuilder(requireContext())
            .setMessage(R.string.processing_continuation_title)
            .create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = UnsyncedPersonalDataBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    /**
     * The binding is dropped so the destroyed view is no longer referenced, and a dialog that is
     * still showing is dismissed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        if (processingDialog.isShowing) processingDialog.dismiss()
    }

    override fun initView() {
        // Because of binding?., the listeners are silently not set if the view is already gone.
        // checkApiKeyAndSync is called after the listeners are wired.
        CoroutineViewHelper.launch(this) {
            binding?.enableSyncButton?.setOnClickListener { presenter.onEnableSyncClick() }
            binding?.cancelButton?.setOnClickListener { presenter.onCancelClick() }
            presenter.checkApiKeyAndSync()
        }
    }

    override fun finishTeamSetup(model: AuthResponseModel) {
        CoroutineViewHelper.launch(this) {
            val navController = findNavController()
            // The result is set before popping, while the entry below is still the previous one.
            // With no previous entry the result is dropped, but the pop still happens.
            navController.previousBackStackEntry?.savedStateHandle?.set("unsyncedPersonalDataResultKey", model)
            navController.popBackStack()
        }
    }

    override fun showDeleteConfirmationDialog() {
        CoroutineViewHelper.launch(this) {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.unsynced_data_delete_title)
                .setMessage(R.string.unsynced_data_delete_message)
                .setPositiveButton(R.string.unsynced_data_delete) { _, _ ->
                    // The data goes from this device as at logout, before the sign-in goes on.
                    lifecycleScope.launch {
                        // Clearing runs on the IO dispatcher and finishes before showUnsyncedData,
                        // which runs back on the lifecycle scope's main dispatcher.
                        withContext(Dispatchers.IO) { App.getInstance().clearVault() }
                        presenter.showUnsyncedData()
                    }
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    override fun showProgressDialog() {
        CoroutineViewHelper.launch(this) {
            // With the isShowing check, a second call while the dialog is already up does nothing.
            if (!processingDialog.isShowing) processingDialog.show()
        }
    }

    override fun hideProgressDialog() {
        CoroutineViewHelper.launch(this) {
            if (processingDialog.isShowing) processingDialog.dismiss()
        }
    }

    override fun finishFlow() {
        CoroutineViewHelper.launch(this) {
            requireActivity().finish()
        }
    }
}
