/*
 * Adapts a plain lambda to a LiveData Observer, forwarding each changed value to it unchanged.
 */
package com.server.auditor.ssh.client.navigation.sshkey

import androidx.lifecycle.Observer

internal class ObserverWrapper<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(t: T) {
        function.invoke(t)
    }
}
