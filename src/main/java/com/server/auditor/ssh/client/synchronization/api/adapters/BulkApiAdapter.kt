/*
 * Holds a functional interface for building one bulk wire item from a stored model.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters

/** Bulk upload of local rows to the sync server. */
interface BulkApiAdapter {

    /** Builds the wire item that uploads one local row. */
    fun interface BulkItemCreator<B, M> {
        fun createItem(modelInDB: M): B
    }
}
