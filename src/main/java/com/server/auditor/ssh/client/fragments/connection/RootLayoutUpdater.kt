/*
 * Callback that runs the dialog's animateLayout on the binding's root view each time it is
 * invoked.
 */
package com.server.auditor.ssh.client.fragments.connection

internal class RootLayoutUpdater(private val dialog: NewConnectionFlowDialog) : () -> Unit {

    override fun invoke() {
        NewConnectionFlowDialog.animateLayout(dialog.binding.root)
    }

}
