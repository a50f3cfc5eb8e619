/*
 * Receives an identity from a sync response. It exposes the server id, update time and sharing
 * flag through Shareable and CryptoErrorInterface, and its SSH key arrives as an id-only
 * reference.
 */
package com.server.auditor.ssh.client.synchronization.api.models.identity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;
import com.server.auditor.ssh.client.synchronization.api.submodels.WithRecourseId;

import crypto.Encrypted;

/**
 * Full identity record as read from sync. Filled by deserialization.
 */
public class IdentityFullData implements Shareable, CryptoErrorInterface {
    @Encrypted
    @SerializedName("content")
    public String content;

    /**
     * Left at 0 if no id arrives.
     */
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * Boxed, so a missing is_shared reaches getShared as null.
     */
    @Expose
    @SerializedName("is_shared")
    private Boolean isShared;

    /**
     * Null when the identity references no SSH key.
     */
    @Expose
    @SerializedName("ssh_key")
    private WithRecourseId sshKeyId;

    @Override
    public int getId() {
        return id;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public Boolean getShared() {
        return isShared;
    }

    public WithRecourseId getSshKeyId() {
        return sshKeyId;
    }
}
