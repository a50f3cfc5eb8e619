/*
 * Serialises connection starts: a start that arrives while another session is connecting is
 * queued, and each finish call starts the oldest one waiting. Terminal and SFTP sessions keep
 * separate queues and flags. All state is guarded by the object's own monitor, and the starts
 * themselves run outside that lock.
 */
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
    /** The terminal session connecting now. */
    private var current: Waiting? = null
    private val waitingSftp = ArrayDeque<Runnable>()
    private var sftpConnecting = false

    fun startTerminalSession(connection: ActiveConnection, isOnlySnippet: Boolean, callback: SessionStartedCallback?) {
        val entry = Waiting(connection, isOnlySnippet, callback)
        synchronized(this) {
            // The check and the set happen under one lock, so two starts at the same time can't
            // both begin connecting.
            if (connecting) {
                waiting.addLast(entry)
                return
            }
            connecting = true
            current = entry
        }
        TerminalConnectionManager.startTerminalSession(connection, callback, isOnlySnippet)
    }

    /** Sessions waiting behind the one connecting. */
    @Synchronized
    fun terminalSessionQueueSize(): Int = waiting.size

    /** The connecting session is done (connected, failed or cancelled): the next one starts. */
    fun onFinishTerminalSessionConnecting() {
        // connecting stays true only when there is a next session to start. For example, with A
        // connecting and B and C waiting, the next three calls start B, then C, then leave nothing
        // connecting.
        val next = synchronized(this) {
            val head = waiting.removeFirstOrNull()
            connecting = head != null
            current = head
            head
        } ?: return
        TerminalConnectionManager.startTerminalSession(next.connection, next.callback, next.isOnlySnippet)
    }

    /**
     * A session was dropped (a cancelled snippet run): when it is the one connecting, the sessions
     * its run still has waiting (started with the same callback) go too, and the next one starts.
     */
    fun onTerminalSessionDropped(sessionId: Int) {
        synchronized(this) {
            // Only the session connecting now counts; a dropped id that is still waiting or
            // unknown changes nothing.
            val dropped = current?.takeIf { it.connection.id == sessionId.toLong() } ?: return
            // Callbacks are compared by reference, and waiting sessions with no callback are never
            // removed this way.
            waiting.removeAll { it.callback != null && it.callback === dropped.callback }
        }
        // Also moves current on and starts the next remaining session, if there is one.
        onFinishTerminalSessionConnecting()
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
            // As in the terminal queue, sftpConnecting stays true only while a session has been
            // started here.
            sftpConnecting = head != null
            head
        } ?: return
        next.run()
    }
}
