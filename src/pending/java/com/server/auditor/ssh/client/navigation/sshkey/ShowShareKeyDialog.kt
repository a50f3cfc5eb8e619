package com.server.auditor.ssh.client.navigation.sshkey

import app.identityselect.ShareKeyFragment

internal fun EditSshKeyScreen.showShareKeyDialog(
    hideEmail: Boolean,
    sshKeyTitle: String?,
    isIdentityAttached: Boolean
) {
    // Shown before the listener is attached, so taps must not be handled before setListener runs.
    val dialog = ShareKeyFragment(hideEmail, sshKeyTitle, isIdentityAttached)
    dialog.show(parentFragmentManager, "ShareSshKeyModalActionBottomSheet")
    dialog.setListener(object : ShareKeyFragment.ShareKeyListener {
        // Each action dismisses the sheet first, then forwards exactly one presenter call.
        override fun onAttachClicked() {
            dialog.dismiss()
            presenter.onAttachKey()
        }

        override fun onExportClicked() {
            dialog.dismiss()
            presenter.onExportKey()
        }

        override fun onExportPublicKeyClicked() {
            dialog.dismiss()
            presenter.onExportPublicKey()
        }

        override fun onCopyClicked() {
            dialog.dismiss()
            presenter.onCopyKey()
        }

        override fun onEditClicked() {
            dialog.dismiss()
            presenter.onEditKey()
        }
    })
}
