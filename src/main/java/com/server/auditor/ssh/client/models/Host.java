package com.server.auditor.ssh.client.models;

import android.text.TextUtils;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import java.io.Serializable;

import osmodel.ChainingHostList;

/** A host as the screens use it: its row joined with its group and its SSH properties. */
public class Host extends Connection implements Serializable {

    private final long id;
    private final String label;
    private final String address;
    private final GroupDBModel group;
    private final boolean isShared;
    private final Long encryptedWith;
    private final ChainingHostList.HostSelection osModelType;
    /** Not carried when a host travels in an intent (a jump chain's result). */
    private transient SshProperties sshProperties;

    public Host(HostDBModel hostDBModel, GroupDBModel group, SshProperties sshProperties) {
        id = hostDBModel.getIdInDatabase();
        label = hostDBModel.getLabel();
        address = hostDBModel.getAddress();
        this.group = group;
        isShared = hostDBModel.isShared();
        encryptedWith = hostDBModel.getEncryptedWith();
        osModelType = ChainingHostList.HostSelection.of(hostDBModel.getOsModelType());
        this.sshProperties = sshProperties;
    }

    @Override
    public long getId() {
        return id;
    }

    public long getIdInDatabase() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String getHost() {
        return address;
    }

    @Override
    public String getAlias() {
        return label;
    }

    @Override
    public Long getHostId() {
        return id;
    }

    /** The label, or the address for a host without one. */
    public String getHeaderText() {
        return TextUtils.isEmpty(label) ? address : label;
    }

    public GroupDBModel getGroup() {
        return group;
    }

    /** The host's own SSH properties, or null for a host without an SSH config. */
    @Override
    public SshProperties getSshProperties() {
        return sshProperties;
    }

    /** The SSH properties, made empty (not stored) for a host without an SSH config. */
    @Override
    public SshProperties getSafeSshProperties() {
        if (sshProperties == null) {
            sshProperties = new SshProperties(null);
        }
        return sshProperties;
    }

    public boolean isShared() {
        return isShared;
    }

    public Long getEncryptedWith() {
        return encryptedWith;
    }

    /** The OS family the host reported, for its icon. */
    public ChainingHostList.HostSelection getOsModelType() {
        return osModelType;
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
