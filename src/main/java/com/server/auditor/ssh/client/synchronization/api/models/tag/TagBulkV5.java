/*
 * Tag bulk record whose own field is the content string, tagged @Encrypted under JSON key
 * "content". The local id, id, update time and shared flag are passed on to TagBulk.
 */
package com.server.auditor.ssh.client.synchronization.api.models.tag;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import crypto.Encrypted;

public final class TagBulkV5 extends TagBulk {
    @Encrypted
    @SerializedName("content")
    public String content;

    public TagBulkV5(String content, Long localId, long id, String updatedAt, boolean isShared) {
        super(localId, id, updatedAt, isShared);
        this.content = content;
    }

    // Default-arguments constructor: each set bit in defaultsMask selects the default for that parameter.
    public TagBulkV5(String content, Long localId, long id, String updatedAt, boolean isShared,
                     int defaultsMask, DefaultConstructorMarker marker) {
        // Mirrors TagBulkV3: localId always passes through, and bits 1, 4, 8 and 0x10 select null
        // content, id 0, the default timestamp and shared false. With mask 0x11, content becomes
        // null and shared false, while the ids and timestamp are kept.
        this((defaultsMask & 1) != 0 ? null : content, localId, (defaultsMask & 4) != 0 ? 0L : id,
                (defaultsMask & 8) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt,
                (defaultsMask & 0x10) != 0 ? false : isShared);
    }
}
