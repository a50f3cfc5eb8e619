/*
 * Callback that passes its three stored flags, in constructor order, to the dialog presenter's
 * updateFlags each time it is invoked.
 */
package com.server.auditor.ssh.client.fragments.connection

internal class FlagsPresenterNotifier(
    private val dialog: NewConnectionFlowDialog,
    private val first: Boolean,
    private val second: Boolean,
    private val third: Boolean
) : () -> Unit {

    override fun invoke() {
        dialog.presenter.updateFlags(
            first,
            second,
            third
        )
    }

}
