package com.valmenex.termius.libtermius.wrappers

import com.server.auditor.ssh.client.models.ActiveConnection
import listeners.SessionStartedCallback

/**
 * Terminal sessions connect one after another: while one is connecting (its prompts on screen),
 * the next ones wait here and start when it finishes. SFTP panes' connections queue the same way,
 * in a queue of their own.
 */
object NewConnectionFlowQueue {

    private class Waiting(
        val connection: ActiveConnection,
        val isOnlySnippet: Boolean,
        val callback: SessionStartedCallback?,
    )

    private val waiting = ArrayDeque<Waiting>()
    private var connecting = false
    private val waitingSftp = ArrayDeque<Runnable>()
    private var sftpConnecting = false

    fun startTerminalSession(connection: ActiveConnection, isOnlySnippet: Boolean, callback: SessionStartedCallback?) {
        synchronized(this) {
            if (connecting) {
                waiting.addLast(Waiting(connection, isOnlySnippet, callback))
                return
            }
            connecting = true
        }
        TerminalConnectionManager.startTerminalSession(connection, callback, isOnlySnippet)
    }

    /** Sessions waiting behind the one connecting. */
    @Synchronized
    fun terminalSessionQueueSize(): Int = waiting.size

    /** The connecting session is done (connected, failed or cancelled): the next one starts. */
    fun onFinishTerminalSessionConnecting() {
        val next = synchronized(this) {
            val head = waiting.removeFirstOrNull()
            connecting = head != null
            head
        } ?: return
        TerminalConnectionManager.startTerminalSession(next.connection, next.callback, next.isOnlySnippet)
    }

    /** Port-forwarding connections are not queued here; nothing waits for them. */
    fun onFinishPortForwardingConnecting() = Unit

    /** An SFTP pane's connection starts once the one before it has finished connecting. */
    fun startSftpSession(start: Runnable) {
        synchronized(this) {
            if (sftpConnecting) {
                waitingSftp.addLast(start)
                return
            }
            sftpConnecting = true
        }
        start.run()
    }

    /** The connecting SFTP session is done (connected, failed or cancelled): the next one starts. */
    fun onFinishSftpConnecting() {
        val next = synchronized(this) {
            val head = waitingSftp.removeFirstOrNull()
            sftpConnecting = head != null
            head
        } ?: return
        next.run()
    }
}
