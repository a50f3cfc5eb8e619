/*
 * Models a host as sent in a bulk sync, adding its SSH config, telnet config and group references
 * to the common record fields, and HostBulkV5 adds the encrypted content. References are untyped
 * Objects, so Gson writes whichever form the caller stored.
 */
package com.server.auditor.ssh.client.synchronization.api.models.host;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/**
 * Bulk record for a host: its SSH and telnet configs and its group. Each reference holds a Long id or a "set/id" reference string.
 */
public class HostBulk extends CommonBulkShareable {

    @Expose
    @SerializedName("ssh_config")
    private Object sshConfig;

    @Expose
    @SerializedName("telnet_config")
    private Object telnetConfig;

    @Expose
    @SerializedName("group")
    private Object group;

    /**
     * Any reference may be null; the other four arguments go to CommonBulkShareable unchanged.
     */
    public HostBulk(Object sshConfig, Object telnetConfig, Object group, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
        this.sshConfig = sshConfig;
        this.telnetConfig = telnetConfig;
        this.group = group;
    }

    public final Object getSshConfig() {
        return sshConfig;
    }

    public final Object getTelnetConfig() {
        return telnetConfig;
    }

    public final Object getGroup() {
        return group;
    }
}
