/*
 * Shows the share-key bottom sheet and maps each of its five choices to a presenter action,
 * dismissing the sheet before each call.
 */
package com.server.auditor.ssh.client.navigation.sshkey

import app.identityselect.ShareKeyFragment

internal fun EditSshKeyScreen.showShareKeyDialog(
    hideEmail: Boolean,
    sshKeyTitle: String,
    isIdentityAttached: Boolean
) {
    val dialog = ShareKeyFragment(hideEmail, sshKeyTitle, isIdentityAttached)
    // The tag identifies this sheet in the parent fragment manager.
    dialog.show(parentFragmentManager, "ShareSshKeyModalActionBottomSheet")
    // The listener and presenter names do not match one-to-one: onSave calls
    // onExportPublicKeyClicked, onExport calls onExportToHostClicked and onShare calls
    // onSendPublicKeyClicked.
    dialog.setListener(object : ShareKeyFragment.ShareKeyListener {
        override fun onAttach() {
            dialog.dismiss()
            presenter.onAttachedItemClicked()
        }

        override fun onExport() {
            dialog.dismiss()
            presenter.onExportToHostClicked()
        }

        override fun onSave() {
            dialog.dismiss()
            presenter.onExportPublicKeyClicked()
        }

        override fun onCopy() {
            dialog.dismiss()
            presenter.onCopyPublicKeyClicked()
        }

        override fun onShare() {
            dialog.dismiss()
            presenter.onSendPublicKeyClicked()
        }
    })
}
