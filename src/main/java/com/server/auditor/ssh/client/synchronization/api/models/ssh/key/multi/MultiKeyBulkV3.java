/*
 * Multi-key bulk record that carries the key's name and username as fields tagged @PlainText. The
 * id, local id, update time and shared flag are held by the base class. Each of the other
 * constructors ends in the full one: the mask-based one picks defaults parameter by parameter, and
 * the no-argument one applies every default at once.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key.multi;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import crypto.PlainText;

public final class MultiKeyBulkV3 extends MultiKeyBulk {
    @SerializedName("name")
    @PlainText
    public String name;
    @SerializedName("username")
    @PlainText
    public String username;

    public MultiKeyBulkV3(String name, String username, long id, long localId, String updatedAt, boolean isShared) {
        super(id, localId, updatedAt, isShared);
        this.name = name;
        this.username = username;
    }

    // Default-arguments constructor: each set bit in defaultsMask selects the default for that parameter.
    public MultiKeyBulkV3(String name, String username, long id, long localId, String updatedAt, boolean isShared,
                          int defaultsMask, DefaultConstructorMarker marker) {
        // Bits follow parameter order: 1 name, 2 username, 4 id, 8 localId, 0x10 updatedAt, 0x20
        // isShared. For example, mask 0x21 gives a null name and shared true, while username, both
        // ids and the timestamp pass through as given.
        this((defaultsMask & 1) != 0 ? null : name, (defaultsMask & 2) != 0 ? null : username,
                (defaultsMask & 4) != 0 ? 0L : id, (defaultsMask & 8) != 0 ? 0L : localId,
                (defaultsMask & 0x10) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt,
                (defaultsMask & 0x20) != 0 ? true : isShared);
    }

    /**
     * Gives the same result as the mask constructor with all six bits set (0x3F).
     */
    public MultiKeyBulkV3() {
        this(null, null, 0, 0, CommonBulkShareable.Companion.getDefaultUpdatedAt(), true);
    }
}
