/*
 * Wraps a plain action as a suspend scope callback that simply runs it, ignoring the scope.
 */
package com.server.auditor.ssh.client.fragments.connection

import kotlinx.coroutines.CoroutineScope

private class FirstActionInvoker(private val action: () -> Unit) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        action()
    }

}
