/*
 * Gives snippet-package bulk records the common sync fields and nothing more; it is open so
 * subclasses can add their own.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable

open class PackageBulk(localId: Long?, remoteId: Long, updatedAt: String?, isShared: Boolean) :
    CommonBulkShareable(localId, remoteId, updatedAt, isShared)
