/*
 * Package sync payload that adds a content body, marked @Encrypted and serialized as "content", to
 * the ids, timestamp and share flag handled by PackageBulk.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import crypto.Encrypted;

public final class PackageBulkV5 extends PackageBulk {
    public static final int $stable = 8;
    @SerializedName("content")
    @Encrypted
    public String content;

    public PackageBulkV5(String content, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
        this.content = content;
    }

    /**
     * Mask bits choose defaults: 1 nulls content, 4 zeroes remoteId, 8 takes the shared default
     * updatedAt, and 16 sets isShared false. localId passes through unchanged, so mask 24 keeps
     * content and remoteId but resets the timestamp and share flag.
     */
    public /* synthetic */ PackageBulkV5(String content, Long localId, long remoteId, String updatedAt, boolean isShared, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : content, localId, (mask & 4) != 0 ? 0L : remoteId, (mask & 8) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt, (mask & 16) != 0 ? false : isShared);
    }
}
