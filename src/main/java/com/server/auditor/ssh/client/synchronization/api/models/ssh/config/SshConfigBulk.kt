/*
 * Extends the common bulk fields with an SSH config's proxy, startup snippet and identity
 * references. All three are mutable, so callers can set them after construction.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable

/** SSH config bulk record: its proxy, startup snippet and identity, each a Long id or a "set/id" reference. */
open class SshConfigBulk(
    @Expose @SerializedName("proxy") var proxy: Any?,
    @Expose @SerializedName("startup_snippet") var startupSnippet: Any?,
    localId: Long?,
    remoteId: Long,
    updatedAt: String?,
    isShared: Boolean,
) : CommonBulkShareable(localId, remoteId, updatedAt, isShared) {
    /**
     * Not a constructor parameter, so it starts null until assigned.
     */
    @Expose @SerializedName("identity") var identity: Any? = null
}
