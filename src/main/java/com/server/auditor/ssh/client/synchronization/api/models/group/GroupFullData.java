/*
 * Receives a group from a sync response. It exposes the server id, update time and sharing flag
 * through Shareable and CryptoErrorInterface. Its links to the SSH config, telnet config and
 * parent group arrive as id-only references.
 */
package com.server.auditor.ssh.client.synchronization.api.models.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;
import com.server.auditor.ssh.client.synchronization.api.submodels.WithRecourseId;

import crypto.Encrypted;

/**
 * Full group record as read from sync. Filled by deserialization.
 */
public class GroupFullData implements Shareable, CryptoErrorInterface {
    @Encrypted
    @SerializedName("content")
    public String content;

    /**
     * Stays 0 when the response has no id.
     */
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * Boxed, so it stays null when is_shared is absent, and getShared then returns null.
     */
    @Expose
    @SerializedName("is_shared")
    private Boolean isShared;

    /**
     * Null when the group has no SSH config or the field is absent.
     */
    @Expose
    @SerializedName("ssh_config")
    private WithRecourseId sshConfigId;

    @Expose
    @SerializedName("telnet_config")
    private WithRecourseId telnetConfigId;

    @Expose
    @SerializedName("parent_group")
    private WithRecourseId parentGroupId;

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

    public WithRecourseId getSshConfigId() {
        return sshConfigId;
    }

    public WithRecourseId getTelnetConfigId() {
        return telnetConfigId;
    }

    public WithRecourseId getParentGroupId() {
        return parentGroupId;
    }
}
