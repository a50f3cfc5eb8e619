/*
 * Version-5 bulk sync form of an SSH key, in which all the key data is one @Encrypted content
 * string, while the ids, update time and sharing flag are passed up to SshKeyBulk.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import crypto.Encrypted;

public final class SshKeyBulkV5 extends SshKeyBulk {

    @SerializedName("content")
    @Encrypted
    public String content;

    // Fills in defaults for the arguments flagged in defaultsMask.
    public SshKeyBulkV5(String content, Long localId, long idOnServer, String updatedTime, boolean isShared, int defaultsMask, DefaultConstructorMarker marker) {
        // Same mask scheme as the version-3 class with fewer slots: bit 2 is localId and is never
        // tested, so mask 0x1C keeps content and localId but gives 0L, the default updated-at
        // value and false.
        this((defaultsMask & 1) != 0 ? null : content, localId, (defaultsMask & 4) != 0 ? 0L : idOnServer,
                (defaultsMask & 8) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedTime,
                (defaultsMask & 0x10) != 0 ? false : isShared);
    }

    public SshKeyBulkV5(String content, Long localId, long idOnServer, String updatedTime, boolean isShared) {
        super(localId, idOnServer, updatedTime, isShared);
        this.content = content;
    }
}
