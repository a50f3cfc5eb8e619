/*
 * Multi-key bulk record whose only own field is the content string, tagged @Encrypted and
 * serialized as "content". The id, local id, update time and shared flag live in the base class.
 * The mask constructor and the no-argument constructor both delegate to the full one.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key.multi;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import crypto.Encrypted;

public final class MultiKeyBulkV5 extends MultiKeyBulk {
    @Encrypted
    @SerializedName("content")
    public String content;

    public MultiKeyBulkV5(String content, long id, long localId, String updatedAt, boolean isShared) {
        super(id, localId, updatedAt, isShared);
        this.content = content;
    }

    // Default-arguments constructor: each set bit in defaultsMask selects the default for that parameter.
    public MultiKeyBulkV5(String content, long id, long localId, String updatedAt, boolean isShared,
                          int defaultsMask, DefaultConstructorMarker marker) {
        // Bits: 1 content, 2 id, 4 localId, 8 updatedAt, 0x10 isShared. Mask 0x06, for instance,
        // zeroes both ids but keeps the given content, timestamp and flag.
        this((defaultsMask & 1) != 0 ? null : content, (defaultsMask & 2) != 0 ? 0L : id,
                (defaultsMask & 4) != 0 ? 0L : localId,
                (defaultsMask & 8) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt,
                (defaultsMask & 0x10) != 0 ? true : isShared);
    }

    /**
     * Equivalent to mask 0x1F: null content, both ids 0, the base class default timestamp and
     * shared set to true.
     */
    public MultiKeyBulkV5() {
        this(null, 0, 0, CommonBulkShareable.Companion.getDefaultUpdatedAt(), true);
    }
}
