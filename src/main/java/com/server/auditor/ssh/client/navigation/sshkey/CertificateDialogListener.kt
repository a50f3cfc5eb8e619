/*
 * Routes the two buttons of a simple options dialog to the presenter's replace and delete
 * certificate actions, dismissing the dialog before each call.
 */
package com.server.auditor.ssh.client.navigation.sshkey

import app.identityselect.SimpleOptionsDialog

class CertificateDialogListener(
    private val dialog: SimpleOptionsDialog,
    private val screen: EditSshKeyScreen
) : SimpleOptionsDialog.ActionListener {
    override fun onFirstAction() {
        dialog.dismiss()
        screen.presenter.onReplaceCertificateClicked()
    }

    override fun onSecondAction() {
        dialog.dismiss()
        screen.presenter.onDeleteCertificateClicked()
    }
}
