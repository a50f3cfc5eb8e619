/*
 * Confirms a logout in a dialog and shows progress while the presenter carries it out. Confirm and
 * cancel go to the presenter. While the logout runs, showProgress blocks cancelling and a second
 * confirm. When it finishes, whether done or cached, the dialog posts a toast event, refreshes the
 * drawer's account entries, re-selects the selected vaults in the default filter, and dismisses
 * itself.
 */
package com.server.auditor.ssh.client.fragments.account

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.account.ConfirmLogoutView
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.presenters.account.ConfirmLogoutPresenter
import filter.FilterEntityHelper
import moxy.MvpAppCompatDialogFragment
import moxy.ktx.moxyPresenter
import org.greenrobot.eventbus.EventBus

/** Asks before the account signs out, and shows progress while it does. */
class ConfirmLogoutScreen : MvpAppCompatDialogFragment(), ConfirmLogoutView {

    private val presenter by moxyPresenter { ConfirmLogoutPresenter() }
    private lateinit var progress: ProgressBar

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Created with the dialog and used by the later show and hide calls; it is lateinit, so
        // those calls need onCreateDialog to have run.
        progress = ProgressBar(requireContext()).apply { visibility = View.GONE }
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.logout_title)
            .setMessage(R.string.logout_message)
            .setView(progress)
            .setPositiveButton(R.string.logout_confirm, null)
            .setNegativeButton(android.R.string.cancel) { _, _ -> presenter.dismissLogout() }
            .create().apply {
                // The positive button gets its listener only after the dialog is shown, replacing
                // the builder's one, which would close the dialog on tap; this way the dialog
                // stays open while the logout runs.
                setOnShowListener {
                    getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { presenter.confirmLogout() }
                }
            }
    }

    override fun initView() {
        // Cancellable until showProgress turns this off.
        isCancelable = true
    }

    override fun hideDialog() {
        // Allowing state loss lets the dialog close even after the activity's state has been
        // saved.
        dismissAllowingStateLoss()
    }

    override fun showProgress() {
        // Cancelling is blocked and the confirm button is disabled, so the logout can't be
        // interrupted or started twice.
        isCancelable = false
        progress.visibility = View.VISIBLE
        (dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = false
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    override fun onLogoutFinished() {
        // The safe cast skips the account refresh when the host is any other activity.
        EventBus.getDefault().post(SshNavigationDrawerActivity.ToastEvent(getString(R.string.logout_done)))
        (activity as? SshNavigationDrawerActivity)?.updateAccountEntries()
        // The vault filter's choice goes with the account: all vaults show again.
        FilterEntityHelper.DEFAULT.get().let { filter -> filter.selectedVaults.forEach { filter.selectVault(it.id) } }
        dismissAllowingStateLoss()
    }

    /**
     * A cached logout ends the same way as a finished one.
     */
    override fun onLogoutCached() = onLogoutFinished()
}
