/*
 * Tag bulk record that adds the tag label, tagged @PlainText under JSON key "label". The local id,
 * id, update time and shared flag are stored by TagBulk, whose constructor takes the local id
 * before the id.
 */
package com.server.auditor.ssh.client.synchronization.api.models.tag;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import crypto.PlainText;

public final class TagBulkV3 extends TagBulk {
    @SerializedName("label")
    @PlainText
    public String label;
    public TagBulkV3(String label, Long localId, long id, String updatedAt, boolean isShared) {
        super(localId, id, updatedAt, isShared);
        this.label = label;
    }

    // Default-arguments constructor: each set bit in defaultsMask selects the default for that parameter.
    public TagBulkV3(String label, Long localId, long id, String updatedAt, boolean isShared,
                     int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 2 is never tested, so localId is always forwarded as given. Bits 1, 4, 8 and 0x10
        // select a null label, id 0, the base class default timestamp and shared false. Mask 0x18,
        // for example, keeps label and id but resets the timestamp and clears sharing.
        this((defaultsMask & 1) != 0 ? null : label, localId, (defaultsMask & 4) != 0 ? 0L : id,
                (defaultsMask & 8) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt,
                (defaultsMask & 0x10) != 0 ? false : isShared);
    }

}
