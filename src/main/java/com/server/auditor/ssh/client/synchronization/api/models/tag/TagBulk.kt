/*
 * Gives tag bulk records the common sync fields only; it is open so subclasses can extend it.
 */
package com.server.auditor.ssh.client.synchronization.api.models.tag

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable

open class TagBulk(localId: Long?, remoteId: Long, updatedAt: String?, isShared: Boolean) :
    CommonBulkShareable(localId, remoteId, updatedAt, isShared)
