/*
 * Receives an SSH config from a sync response. It exposes the server id, update time and sharing
 * flag through Shareable and CryptoErrorInterface. Its proxy, startup snippet and identity arrive
 * as id-only references.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;
import com.server.auditor.ssh.client.synchronization.api.submodels.WithRecourseId;

import crypto.Encrypted;

/**
 * Full SSH config record as read from sync. Filled by deserialization.
 */
public class SshConfigFullData implements Shareable, CryptoErrorInterface {
    @Encrypted
    @SerializedName("content")
    public String content;

    /**
     * Left at 0 when the response lacks an id.
     */
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * Boxed, so a missing is_shared stays null and getShared returns null.
     */
    @Expose
    @SerializedName("is_shared")
    private Boolean isShared;

    /**
     * Null when the config has no proxy reference.
     */
    @Expose
    @SerializedName("proxy")
    private WithRecourseId proxyId;

    /**
     * Null when no startup snippet is referenced.
     */
    @Expose
    @SerializedName("startup_snippet")
    private WithRecourseId startupSnippetId;

    /**
     * Null when no identity is referenced.
     */
    @Expose
    @SerializedName("identity")
    private WithRecourseId identityId;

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

    public WithRecourseId getProxyId() {
        return proxyId;
    }

    public WithRecourseId getStartupSnippetId() {
        return startupSnippetId;
    }

    public WithRecourseId getIdentityId() {
        return identityId;
    }
}
