/*
 * Starts its work in the constructor. It reports progress, reads on the IO dispatcher whether this
 * is a restore, and awaits the sync. Then it reports either an error or 100 percent followed by
 * the restore or backup start. Listener calls run on the main thread, since the coroutine returns
 * there after the IO read.
 */
package com.server.auditor.ssh.client.interactors

import ii.BackUpDataSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Backs the vault up to the sync server, or restores it from there, as soon as it is made, and
 * tells the listener how it goes; stop() leaves it.
 */
class BackUpInteractor(private val dataSource: BackUpDataSource, private val listener: Listener) {

    interface Listener {
        fun onBackUpStarted()
        fun onRestoreStarted()
        fun onBackUpError(errorMessage: String)
        fun onProgressStarted()
        fun onProgressUpdated(progress: Int)
    }

    /**
     * SupervisorJob on the main dispatcher; cancelling the scope is the only way the coroutine is
     * stopped from outside.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    init {
        scope.launch {
            listener.onProgressStarted()
            // The flag is read before syncing, so the choice between restore and backup reflects
            // the state before the sync.
            val restore = withContext(Dispatchers.IO) { dataSource.isRestore() }
            val sync = dataSource.sync()
            // A null sync is reported as not signed in, and no progress beyond the start follows.
            if (sync == null) {
                listener.onBackUpError(NOT_SIGNED_IN)
                return@launch
            }
            try {
                sync.await()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                listener.onBackUpError(SYNC_FAILED)
                return@launch
            }
            listener.onProgressUpdated(100)
            if (restore) listener.onRestoreStarted() else listener.onBackUpStarted()
        }
    }

    /**
     * Cancels the whole scope, which leaves the interactor unable to run again.
     */
    fun stop() = scope.cancel()

    private companion object {
        const val NOT_SIGNED_IN = "Sign in to back up and sync."
        const val SYNC_FAILED = "The vault could not be synced with the server. Try again later."
    }
}
