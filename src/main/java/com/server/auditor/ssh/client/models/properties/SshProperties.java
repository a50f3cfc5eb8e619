package com.server.auditor.ssh.client.models.properties;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

/** SSH connection properties: the common ones plus the identity's key and Mosh. */
public class SshProperties extends ConnectionProperties {

    private SshKeyDBModel sshKey;
    private boolean useMosh;

    public SshProperties(Long dbId) {
        super(dbId);
    }

    public SshKeyDBModel getSshKey() {
        return sshKey;
    }

    public void setSshKey(SshKeyDBModel sshKey) {
        this.sshKey = sshKey;
    }

    public boolean isUseMosh() {
        return useMosh;
    }

    public void setUseMosh(boolean useMosh) {
        this.useMosh = useMosh;
    }
}
