/*
 * Extends the group bulk record with its encrypted content plus two plain fields, credentials mode
 * and encrypted-with. The second constructor swaps masked arguments for defaults, then delegates
 * to the first.
 */
package com.server.auditor.ssh.client.synchronization.api.models.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import crypto.Encrypted;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Group record whose own fields travel encrypted in content.
 */
public final class GroupBulkV5 extends GroupBulk {
    @Encrypted
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("credentials_mode")
    public String credentialsMode;

    @Expose
    @SerializedName("encrypted_with")
    public String encryptedWith;

    /**
     * Every argument is stored as given; nulls pass through.
     */
    public GroupBulkV5(String content, Object sshConfig, Object telnetConfig, Object parentGroup, Long localId, long remoteId, String updatedAt, boolean isShared, String credentialsMode, String encryptedWith) {
        super(sshConfig, telnetConfig, parentGroup, localId, remoteId, updatedAt, isShared);
        this.content = content;
        this.credentialsMode = credentialsMode;
        this.encryptedWith = encryptedWith;
    }

    /**
     * Each set bit in mask replaces the matching argument with its default; localId always passes.
     */
    public GroupBulkV5(String content, Object sshConfig, Object telnetConfig, Object parentGroup, Long localId, long remoteId, String updatedAt, boolean isShared, String credentialsMode, String encryptedWith, int mask, DefaultConstructorMarker marker) {
        // Example: mask 97 (1+32+64) sets content to null, remoteId to 0 and updatedAt to
        // defaultUpdatedAt, keeping the rest. Bit 16 is not tested, bit 128 forces isShared to
        // false, and bit 512 clears encryptedWith.
        this((mask & 1) != 0 ? null : content, (mask & 2) != 0 ? null : sshConfig, (mask & 4) != 0 ? null : telnetConfig, (mask & 8) != 0 ? null : parentGroup, localId, (mask & 32) != 0 ? 0L : remoteId, (mask & 64) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt, (mask & 128) != 0 ? false : isShared, (mask & 256) != 0 ? null : credentialsMode, (mask & 512) != 0 ? null : encryptedWith);
    }
}
