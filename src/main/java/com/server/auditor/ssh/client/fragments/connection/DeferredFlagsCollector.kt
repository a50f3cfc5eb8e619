/*
 * Suspend callback that, unless ready is already set, has the icon view run a presenter flags
 * update once the view reports ready.
 */
package com.server.auditor.ssh.client.fragments.connection

import kotlinx.coroutines.CoroutineScope

private class DeferredFlagsCollector(
    private val ready: Boolean,
    private val dialog: NewConnectionFlowDialog,
    private val first: Boolean,
    private val third: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (ready) return
        dialog.binding.iconView.runWhenReady(
            FlagsPresenterNotifier(dialog, first, ready, third)
        )
    }

}
