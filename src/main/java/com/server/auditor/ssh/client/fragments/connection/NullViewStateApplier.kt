/*
 * Mirror of the non-null applier: applies the stored step to the dialog only when the view is null
 * and does nothing otherwise.
 */
package com.server.auditor.ssh.client.fragments.connection

import android.view.View
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowStep

internal class NullViewStateApplier(
    private val view: View?,
    private val dialog: NewConnectionFlowDialog,
    private val step: ConnectionFlowStep
) : () -> Unit {

    override fun invoke() {
        if (view != null) return
        dialog.applyStep(step)
    }

}
