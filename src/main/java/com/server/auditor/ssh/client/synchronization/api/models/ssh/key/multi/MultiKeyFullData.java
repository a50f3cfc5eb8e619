/*
 * Holds a full multi-key record as Gson maps it. Name and username are tagged @PlainText and
 * content is tagged @Encrypted, alongside the update time, shared flag, server id and local id.
 * The getters serve the Shareable and CryptoErrorInterface contracts. The setters let callers fill
 * in the local id, server id, timestamp and flag after construction, and getId returns the same
 * remote id that getRemoteId does.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key.multi;

import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import crypto.Encrypted;
import crypto.PlainText;

public final class MultiKeyFullData implements Shareable, CryptoErrorInterface {
    @SerializedName("name")
    @PlainText
    public String name;

    @SerializedName("username")
    @PlainText
    public String username;

    @SerializedName("content")
    @Encrypted
    public String content;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("is_shared")
    private boolean isShared;

    /**
     * Kept as an int, whereas the bulk models take their id as a long.
     */
    @SerializedName("id")
    private int remoteId;

    /**
     * Boxed so it can be null, which the mask constructor uses as the default when bit 2 is set.
     */
    @SerializedName("local_id")
    private Long localId;

    // Constructors
    public MultiKeyFullData(int remoteId,  Long localId, String name, String username, String content, String updatedAt, boolean isShared) {
        this.remoteId = remoteId;
        this.localId = localId;
        this.name = name;
        this.username = username;
        this.content = content;
        this.updatedAt = updatedAt;
        this.isShared = isShared;
    }

    // Default-arguments constructor: each set bit in defaultsMask selects the default for that parameter.
    public MultiKeyFullData(int remoteId, Long localId, String name, String username, String content, String updatedAt,
                            boolean isShared, int defaultsMask, DefaultConstructorMarker marker) {
        // Bits cover only the first five parameters (1 remoteId, 2 localId, 4 name, 8 username,
        // 0x10 content). updatedAt and isShared pass through as the caller supplied them. Mask
        // 0x03, for example, yields remoteId 0 and a null local id with everything else kept.
        this((defaultsMask & 1) != 0 ? 0 : remoteId, (defaultsMask & 2) != 0 ? null : localId,
                (defaultsMask & 4) != 0 ? null : name, (defaultsMask & 8) != 0 ? null : username,
                (defaultsMask & 0x10) != 0 ? null : content, updatedAt, isShared);
    }

    @Override
    public int getId() {
        return remoteId;
    }

    /**
     * Autoboxes the primitive flag, so unlike the Boolean fields in the tag models this never
     * returns null.
     */
    @Override
    public Boolean getShared() {
        return isShared;
    }

    public final Long getLocalId() {
        return localId;
    }

    public final int getRemoteId() {
        return remoteId;
    }

    public final String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Same value as getShared, but as a primitive.
     */
    public final boolean isShared() {
        return isShared;
    }

    public final void setLocalId(Long localId) {
        this.localId = localId;
    }

    public final void setRemoteId(int remoteId) {
        this.remoteId = remoteId;
    }

    public final void setShared(boolean isShared) {
        this.isShared = isShared;
    }

    public final void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
