/*
 * Builds a one-button alert that fills the device token, whether the user is logged in, whether
 * sync is enabled, and the stored sync info into the debug_info_message string.
 */
package com.server.auditor.ssh.client.debug

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.sync.identity.IdentityProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage

/** The debug panel's information: this device's token, and whether it is signed in and syncs. */
class DebugInfoDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val storage = TermiusStorage.getInstance()
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.debug_info_title)
            .setMessage(getString(R.string.debug_info_message, IdentityProvider.getDeviceToken(),
                storage.isLoggedIn().toString(), storage.isSyncEnabled.toString(), storage.syncInfo))
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
