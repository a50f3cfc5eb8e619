/*
 * Joins an identity row with its optional SSH key into an immutable value that can travel in a
 * Parcel. Its type is derived from the key rather than stored. Two identities are the same
 * whenever their database ids match.
 */
package com.server.auditor.ssh.client.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

/** An identity as the screens and the SSH client use it: its row joined with its SSH key. */
public class Identity implements Parcelable {

    /** What the identity logs in with; shown lower-cased in identity lists. */
    public enum Type {
        Password, Key
    }

    private final long id;
    private final String title;
    private final String username;
    private final String password;
    private final SshKeyDBModel sshKey;
    private final boolean isShared;
    private final Long encryptedWith;

    /**
     * Takes the key as a separate argument; a null key gives a password identity.
     */
    public Identity(IdentityDBModel identityDBModel, SshKeyDBModel sshKey) {
        id = identityDBModel.getIdInDatabase();
        title = identityDBModel.getLabel();
        username = identityDBModel.getUsername();
        password = identityDBModel.getPassword();
        this.sshKey = sshKey;
        isShared = identityDBModel.isShared();
        encryptedWith = identityDBModel.getEncryptedWith();
    }

    public long getId() {
        return id;
    }

    public long getIdInDatabase() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public SshKeyDBModel getSshKey() {
        return sshKey;
    }

    /**
     * An identity with a key counts as Key even if it also has a password; only a null key gives
     * Password.
     */
    public Type getType() {
        return sshKey != null ? Type.Key : Type.Password;
    }

    public boolean isShared() {
        return isShared;
    }

    public Long getEncryptedWith() {
        return encryptedWith;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts, so a changed title or password does not make two identities differ.
        return o instanceof Identity && ((Identity) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(username);
        dest.writeString(password);
        // writeParcelable also accepts a null key, so a password-only identity can be parceled
        // too.
        dest.writeParcelable(sshKey, flags);
        dest.writeInt(isShared ? 1 : 0);
        // The boxed value keeps a null encryptedWith apart from every number.
        dest.writeValue(encryptedWith);
    }

    /**
     * Reads in the order writeToParcel writes. The key needs SshKeyDBModel's class loader to be
     * rebuilt, and a key written as null reads back as null.
     */
    protected Identity(Parcel in) {
        id = in.readLong();
        title = in.readString();
        username = in.readString();
        password = in.readString();
        sshKey = in.readParcelable(SshKeyDBModel.class.getClassLoader());
        isShared = in.readInt() != 0;
        encryptedWith = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<Identity> CREATOR = new Creator<Identity>() {
        @Override
        public Identity createFromParcel(Parcel in) {
            return new Identity(in);
        }

        @Override
        public Identity[] newArray(int size) {
            return new Identity[size];
        }
    };
}
