/*
 * Extends the host bulk record with encrypted content and a plain credentials mode. The second
 * constructor swaps masked arguments for defaults and delegates to the first.
 */
package com.server.auditor.ssh.client.synchronization.api.models.host;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import crypto.Encrypted;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Host record whose own fields travel encrypted in content.
 */
public final class HostBulkV5 extends HostBulk {
    @Encrypted
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("credentials_mode")
    public String credentialsMode;

    /**
     * Stores content and credentials mode as given, nulls included.
     */
    public HostBulkV5(String content, Object sshConfig, Object telnetConfig, Object group, Long localId, long remoteId, String updatedAt, boolean isShared, String credentialsMode) {
        super(sshConfig, telnetConfig, group, localId, remoteId, updatedAt, isShared);
        this.content = content;
        this.credentialsMode = credentialsMode;
    }

    /**
     * Each set bit in mask replaces the matching argument with its default; localId always passes.
     */
    public HostBulkV5(String content, Object sshConfig, Object telnetConfig, Object group, Long localId, long remoteId, String updatedAt, boolean isShared, String credentialsMode, int mask, DefaultConstructorMarker marker) {
        // Example: mask 384 (128+256) forces isShared to false and credentialsMode to null. Bit 64
        // would substitute the current UTC time from defaultUpdatedAt. Bit 16 is never tested.
        this((mask & 1) != 0 ? null : content, (mask & 2) != 0 ? null : sshConfig, (mask & 4) != 0 ? null : telnetConfig, (mask & 8) != 0 ? null : group, localId, (mask & 32) != 0 ? 0L : remoteId, (mask & 64) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt, (mask & 128) != 0 ? false : isShared, (mask & 256) != 0 ? null : credentialsMode);
    }
}
