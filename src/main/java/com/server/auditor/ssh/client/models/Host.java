/*
 * Builds a Connection either from a vault host row with its group and SSH properties, or from a
 * label and address for a host outside the vault, marked by id -1. The id decides identity: vault
 * hosts compare by id, other hosts by type plus address. A parcel carries only the plain values,
 * and the reading constructor looks a vault host up again to refill its group and SSH properties.
 */
package com.server.auditor.ssh.client.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import core.App;
import hosts.HostType;
import osmodel.ChainingHostList;

/**
 * A host as the screens use it: its row joined with its group and its SSH properties. A parcel
 * carries the row's values; a vault host read back from one takes its group and SSH properties
 * from the database again.
 */
public class Host extends Connection implements Parcelable {

    /**
     * The database id of a vault host, or -1 for a host built from a label and address.
     */
    private final long id;
    private final String label;
    private final String address;
    private final GroupDBModel group;
    private final boolean isShared;
    private final Long encryptedWith;
    private final ChainingHostList.HostSelection osModelType;
    /** Not carried when a host travels in an intent (a jump chain's result). */
    private transient SshProperties sshProperties;
    private final HostType hostType;

    public Host(HostDBModel hostDBModel, GroupDBModel group, SshProperties sshProperties) {
        hostType = HostType.remote;
        id = hostDBModel.getIdInDatabase();
        label = hostDBModel.getLabel();
        address = hostDBModel.getAddress();
        this.group = group;
        isShared = hostDBModel.isShared();
        encryptedWith = hostDBModel.getEncryptedWith();
        osModelType = ChainingHostList.HostSelection.of(hostDBModel.getOsModelType());
        this.sshProperties = sshProperties;
    }

    /** A host outside the vault (a folder of this device, a bucket): {@code address} locates it. */
    public Host(String label, String address, HostType hostType) {
        id = -1L;
        this.label = label;
        this.address = address;
        this.hostType = hostType;
        osModelType = ChainingHostList.HostSelection.none;
        group = null;
        isShared = false;
        encryptedWith = null;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, label, address, type name, OS selection
     * name, the shared flag as an int, then encryptedWith as a boxed value that may be null.
     */
    protected Host(Parcel in) {
        id = in.readLong();
        label = in.readString();
        address = in.readString();
        // valueOf throws IllegalArgumentException for a name that is not a constant, so both enums
        // must still declare the names that were written.
        hostType = HostType.valueOf(in.readString());
        osModelType = ChainingHostList.HostSelection.valueOf(in.readString());
        isShared = in.readInt() != 0;
        encryptedWith = (Long) in.readValue(Long.class.getClassLoader());
        // The lookup runs only for a remote host with a real id. A bucket host has id -1 and skips
        // it, and a host the repository no longer finds leaves the group and SSH properties null.
        Host stored = hostType == HostType.remote && id >= 0 ? App.getInstance().getHostRepository().findHostById(id) : null;
        group = stored != null ? stored.group : null;
        sshProperties = stored != null ? stored.sshProperties : null;
    }

    public static final Creator<Host> CREATOR = new Creator<Host>() {
        @Override
        public Host createFromParcel(Parcel in) {
            return new Host(in);
        }

        @Override
        public Host[] newArray(int size) {
            return new Host[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(label);
        dest.writeString(address);
        dest.writeString(hostType.name());
        dest.writeString(osModelType.name());
        dest.writeInt(isShared ? 1 : 0);
        // writeValue keeps a null encryptedWith distinct from any number.
        dest.writeValue(encryptedWith);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public HostType getHostType() {
        return hostType;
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

    /**
     * Boxes the same id, so a host outside the vault reports -1 here, not null.
     */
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
        // The empty SshProperties is kept in the field, so after this call getSshProperties
        // returns it instead of null.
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
        // Two vault hosts are equal when their ids match. With id -1 the type and address must
        // also match, so two local hosts at the same address are equal. A vault host never equals
        // a host outside the vault.
        if (!(o instanceof Host)) {
            return false;
        }
        Host other = (Host) o;
        return other.id == id && (id >= 0
                || (other.hostType == hostType && TextUtils.equals(other.address, address)));
    }

    @Override
    public int hashCode() {
        // Follows the same split as equals, hashing the id alone for vault hosts and type and
        // address otherwise, so equal hosts hash alike.
        if (id >= 0) {
            return Long.hashCode(id);
        }
        return 31 * hostType.hashCode() + (address == null ? 0 : address.hashCode());
    }
}
