/*
 * Receives a host from a sync response. It exposes the server id, update time and sharing flag
 * through Shareable and CryptoErrorInterface. Its SSH config, telnet config and group arrive as
 * id-only references.
 */
package com.server.auditor.ssh.client.synchronization.api.models.host;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;
import com.server.auditor.ssh.client.synchronization.api.submodels.WithRecourseId;

import crypto.Encrypted;

/**
 * Full host record as read from sync. Filled by deserialization.
 */
public class HostFullData implements Shareable, CryptoErrorInterface {
    @Encrypted
    @SerializedName("content")
    public String content;

    /**
     * Left at 0 if the response carries no id.
     */
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * Boxed, so a missing is_shared stays null, and getShared returns it as is.
     */
    @Expose
    @SerializedName("is_shared")
    private Boolean isShared;

    /**
     * Null when no SSH config is referenced.
     */
    @Expose
    @SerializedName("ssh_config")
    private WithRecourseId sshConfig;

    @Expose
    @SerializedName("telnet_config")
    private WithRecourseId telnetConfig;

    /**
     * Null when the response gives no group.
     */
    @Expose
    @SerializedName("group")
    private WithRecourseId group;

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

    public WithRecourseId getSshConfig() {
        return sshConfig;
    }

    public WithRecourseId getTelnetConfig() {
        return telnetConfig;
    }

    public WithRecourseId getGroup() {
        return group;
    }
}
