/*
 * Chooses the direction by counting non-deleted hosts and starts a full sync through the app's
 * sync helper. Both calls reach their adapters through the App singleton.
 */
package ii

import core.App
import kotlinx.coroutines.Deferred

/**
 * Where a back-up goes and a restore comes from: the sync server, through the sync engine. A
 * device with no hosts restores (the full sync brings the vault), one with hosts backs up (the
 * full sync sends it).
 */
class BackUpDataSource {
    fun isRestore(): Boolean = App.getInstance().hostDBAdapter.itemsCountWhichNotDeleted == 0

    /** Starts the full sync; null when no account is signed in (or sync is off). */
    fun sync(): Deferred<Unit>? = App.getInstance().syncServiceHelper.startFullSync()
}
