package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

/** A host's SSH settings that a screen changes before the host is saved: the key it signs in with. */
public class ConnectionProperties {
    private SshKeyDBModel sshKey;

    public SshKeyDBModel getSshKey() {
        return sshKey;
    }

    public void setSshKey(SshKeyDBModel sshKey) {
        this.sshKey = sshKey;
    }
}
