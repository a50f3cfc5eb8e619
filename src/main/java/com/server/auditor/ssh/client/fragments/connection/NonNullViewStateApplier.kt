/*
 * Callback that applies the stored step to the dialog only while a view is present; with a null
 * view it does nothing.
 */
package com.server.auditor.ssh.client.fragments.connection

import android.view.View
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowStep

internal class NonNullViewStateApplier(
    private val view: View?,
    private val dialog: NewConnectionFlowDialog,
    private val step: ConnectionFlowStep
) : () -> Unit {

    override fun invoke() {
        if (view == null) return
        dialog.applyStep(step)
    }

}
