/*
 * Suspend callback that shows the icon view's progress indicator when flag is true and hides it
 * when false, ignoring the scope.
 */
package com.server.auditor.ssh.client.fragments.connection

import kotlinx.coroutines.CoroutineScope

internal class ModeSwitcher(
    private val flag: Boolean,
    private val dialog: NewConnectionFlowDialog
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (flag) {
            dialog.binding.iconView.showProgress()
        } else {
            dialog.binding.iconView.hideProgress()
        }
    }

}
