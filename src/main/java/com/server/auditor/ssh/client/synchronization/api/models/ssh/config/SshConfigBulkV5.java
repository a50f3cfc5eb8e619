/*
 * SSH config sync payload that adds an encrypted body, serialized as "content", to the group,
 * identity, ids, timestamp and share flag handled by SshConfigBulk.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import crypto.Encrypted;

public final class SshConfigBulkV5 extends SshConfigBulk {
    public static final int $stable = 8;
    @SerializedName("content")
    @Encrypted
    public String content;

    public SshConfigBulkV5(String content, Object group, Object identity, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(group, identity, localId, remoteId, updatedAt, isShared);
        this.content = content;
    }

    /**
     * Mask bits: 1, 2 and 4 null content, group and identity; 16 sets remoteId to 0; 32 takes the
     * shared default updatedAt; 64 clears isShared. localId is forwarded as given. Mask 6
     * therefore nulls group and identity but keeps content.
     */
    public /* synthetic */ SshConfigBulkV5(String content, Object group, Object identity, Long localId, long remoteId, String updatedAt, boolean isShared, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : content, (mask & 2) != 0 ? null : group, (mask & 4) != 0 ? null : identity, localId, (mask & 16) != 0 ? 0L : remoteId, (mask & 32) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt, (mask & 64) != 0 ? false : isShared);
    }
}
