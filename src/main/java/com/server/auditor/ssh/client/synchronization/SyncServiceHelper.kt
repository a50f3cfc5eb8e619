package com.server.auditor.ssh.client.synchronization

import timber.log.Timber

/**
 * Starts the vault's sync with the server. Local changes are kept in their tables with
 * status CHANGED or DELETED until a sync uploads them; this is the one place screens ask for it.
 * Listeners registered here run the sync (the sync engine registers itself).
 */
class SyncServiceHelper {

    fun interface FullSyncListener {
        fun onFullSyncRequested()
    }

    private val listeners = mutableListOf<FullSyncListener>()

    /** Number of full syncs asked for since start. */
    var fullSyncRequests: Int = 0
        private set

    fun addFullSyncListener(listener: FullSyncListener) {
        listeners.add(listener)
    }

    fun startFullSync() {
        fullSyncRequests++
        Timber.d("full sync requested")
        listeners.toList().forEach { it.onFullSyncRequested() }
    }
}
