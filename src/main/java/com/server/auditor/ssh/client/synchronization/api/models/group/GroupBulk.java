/*
 * Models a group as sent in a bulk sync, adding its three references to the common record fields,
 * and GroupBulkV5 adds the encrypted content. Each reference is stored as an untyped Object, so
 * Gson writes whichever form the caller stored.
 */
package com.server.auditor.ssh.client.synchronization.api.models.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/**
 * Bulk record for a group: its SSH and telnet configs and its parent group. Each reference holds a Long id or a "set/id" reference string.
 */
public class GroupBulk extends CommonBulkShareable {

    @Expose
    @SerializedName("ssh_config")
    private Object sshConfig;

    @Expose
    @SerializedName("telnet_config")
    private Object telnetConfig;

    @Expose
    @SerializedName("parent_group")
    private Object parentGroup;

    /**
     * References may be null; remote id, update time and sharing flag go to CommonBulkShareable
     * unchanged.
     */
    public GroupBulk(Object sshConfig, Object telnetConfig, Object parentGroup, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
        this.sshConfig = sshConfig;
        this.telnetConfig = telnetConfig;
        this.parentGroup = parentGroup;
    }

    public final Object getSshConfig() {
        return sshConfig;
    }

    public final Object getTelnetConfig() {
        return telnetConfig;
    }
}
