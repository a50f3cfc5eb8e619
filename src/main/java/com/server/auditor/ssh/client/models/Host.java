package com.server.auditor.ssh.client.models;

import android.text.TextUtils;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;

/** A host as the screens use it: its row joined with the group it sits in. */
public class Host {

    private final long id;
    private final String label;
    private final String address;
    private final GroupDBModel group;
    private final boolean isShared;
    private final Long encryptedWith;
    private final Long sshConfigId;
    private ConnectionProperties sshProperties;

    public Host(HostDBModel hostDBModel, GroupDBModel group) {
        id = hostDBModel.getIdInDatabase();
        label = hostDBModel.getLabel();
        address = hostDBModel.getAddress();
        this.group = group;
        isShared = hostDBModel.isShared();
        encryptedWith = hostDBModel.getEncryptedWith();
        sshConfigId = hostDBModel.getSshConfigId();
    }

    public Long getSshConfigId() {
        return sshConfigId;
    }

    /** The SSH settings to save with the host; made empty on first use. */
    public ConnectionProperties getSafeSshProperties() {
        if (sshProperties == null) {
            sshProperties = new ConnectionProperties();
        }
        return sshProperties;
    }

    public long getId() {
        return id;
    }

    public long getIdInDatabase() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    /** The label, or the address for a host without one. */
    public String getHeaderText() {
        return TextUtils.isEmpty(label) ? address : label;
    }

    public GroupDBModel getGroup() {
        return group;
    }

    public boolean isShared() {
        return isShared;
    }

    public Long getEncryptedWith() {
        return encryptedWith;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Host && ((Host) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
