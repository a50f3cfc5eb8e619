/*
 * Package sync payload that adds a plain-text label, serialized as "label", to the ids, timestamp
 * and share flag handled by PackageBulk.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import crypto.PlainText;

public final class PackageBulkV3 extends PackageBulk {
    public static final int $stable = 8;
    @SerializedName("label")
    @PlainText
    public String label;

    public PackageBulkV3(String label, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
        this.label = label;
    }

    /**
     * Each set mask bit replaces one argument: 1 nulls label, 4 zeroes remoteId, 8 takes the
     * shared default updatedAt, and 16 clears isShared. localId is forwarded as given, so mask 5
     * yields a null label and remoteId 0.
     */
    public /* synthetic */ PackageBulkV3(String label, Long localId, long remoteId, String updatedAt, boolean isShared, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : label, localId, (mask & 4) != 0 ? 0L : remoteId, (mask & 8) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt, (mask & 16) != 0 ? false : isShared);
    }
}
