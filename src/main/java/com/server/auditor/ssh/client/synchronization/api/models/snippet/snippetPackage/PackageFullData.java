/*
 * Full package record as exchanged with the server: server and local ids, created and updated
 * timestamps, a share flag, a plain-text label and an encrypted content body. The primary
 * constructor rejects a null updatedAt, createdAt or label through Kotlin null checks, and the two
 * timestamp setters repeat that check. content and localId may be null. The masked constructor
 * fills defaults before it delegates. The two overridden methods expose remoteId as getId and
 * expose the share flag, boxed, as getShared.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage;

import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import crypto.PlainText;
import crypto.Encrypted;

public final class PackageFullData implements Shareable, CryptoErrorInterface {
    public static final int $stable = 8;
    /**
     * Server-side id, serialized as "id". It is 0 when the masked constructor supplies the
     * default.
     */
    @SerializedName("id")
    private int remoteId;
    @SerializedName("local_id")
    private Long localId;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("is_shared")
    private boolean isShared;
    @SerializedName("label")
    @PlainText
    public String label;
    @SerializedName("content")
    @Encrypted
    public String content;

    /**
     * Null checks run before any assignment, so a null updatedAt, createdAt or label throws and
     * leaves no partly built object. remoteId, localId, isShared and content are not checked.
     */
    public PackageFullData(int remoteId, Long localId, String updatedAt, String createdAt, boolean isShared, String label, String content) {
        Intrinsics.checkNotNullParameter(updatedAt, "updatedAt");
        Intrinsics.checkNotNullParameter(createdAt, "createdAt");
        Intrinsics.checkNotNullParameter(label, "label");
        this.remoteId = remoteId;
        this.localId = localId;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
        this.isShared = isShared;
        this.label = label;
        this.content = content;
    }

    /**
     * Mask bits: 1 sets remoteId to 0, 2 nulls localId, 16 clears isShared, and 64 nulls content.
     * updatedAt, createdAt and label have no default, so they must be non-null whatever the mask.
     * Mask 66 keeps remoteId and isShared but nulls localId and content.
     */
    public /* synthetic */ PackageFullData(
            int remoteId,
            Long localId,
            String updatedAt,
            String createdAt,
            boolean isShared,
            String label,
            String content,
            int mask,
            DefaultConstructorMarker marker
    ) {
        this(
                (mask & 1) != 0 ? 0 : remoteId,
                (mask & 2) != 0 ? null : localId,
                updatedAt,
                createdAt,
                (mask & 16) != 0 ? false : isShared,
                label,
                (mask & 64) != 0 ? null : content
        );
    }

    public final int getRemoteId() {
        return remoteId;
    }

    public final void setRemoteId(int remoteId) {
        this.remoteId = remoteId;
    }

    public final Long getLocalId() {
        return localId;
    }

    public final void setLocalId(Long localId) {
        this.localId = localId;
    }

    public final String getUpdatedAt() {
        return updatedAt;
    }

    public final void setUpdatedAt(String updatedAt) {
        Intrinsics.checkNotNullParameter(updatedAt, "<set-?>");
        this.updatedAt = updatedAt;
    }

    public final String getCreatedAt() {
        return createdAt;
    }

    public final void setCreatedAt(String createdAt) {
        Intrinsics.checkNotNullParameter(createdAt, "<set-?>");
        this.createdAt = createdAt;
    }

    public final boolean isShared() {
        return isShared;
    }

    public final void setShared(boolean isShared) {
        this.isShared = isShared;
    }

    /**
     * Returns remoteId, the same value as getRemoteId.
     */
    @Override
    public int getId() {
        return remoteId;
    }

    /**
     * Boxes the primitive flag, so this never returns null.
     */
    @Override
    public Boolean getShared() {
        return isShared;
    }
}
