/*
 * Version-3 bulk sync form of an SSH key, in which the label, passphrase, private key and public
 * key travel as separate @PlainText JSON fields. The local id, server id, update time and sharing
 * flag are handed to the SshKeyBulk parent.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import crypto.PlainText;

public final class SshKeyBulkV3 extends SshKeyBulk {

    @SerializedName("label")
    @PlainText
    public String label;

    @SerializedName("passphrase")
    @PlainText
    public String passphrase;

    @SerializedName("private_key")
    @PlainText
    public String privateKey;

    @SerializedName("public_key")
    @PlainText
    public String publicKey;

    // Fills in defaults for the arguments flagged in defaultsMask.
    public SshKeyBulkV3(String label, String passphrase, String privateKey, String publicKey, Long localId, long idOnServer, String updatedTime, boolean isShared, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 0x10 stands for localId and is never tested, so localId always passes through. For
        // example, mask 0x60 keeps the four key strings but replaces idOnServer with 0 and
        // updatedTime with the shared default updated-at value. The marker argument is ignored.
        this((defaultsMask & 1) != 0 ? null : label, (defaultsMask & 2) != 0 ? null : passphrase,
                (defaultsMask & 4) != 0 ? null : privateKey, (defaultsMask & 8) != 0 ? null : publicKey, localId,
                (defaultsMask & 0x20) != 0 ? 0L : idOnServer,
                (defaultsMask & 0x40) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedTime,
                (defaultsMask & 0x80) != 0 ? false : isShared);
    }

    public SshKeyBulkV3(String label, String passphrase, String privateKey, String publicKey, Long localId, long idOnServer, String updatedTime, boolean isShared) {
        super(localId, idOnServer, updatedTime, isShared);
        this.label = label;
        this.passphrase = passphrase;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }
}
