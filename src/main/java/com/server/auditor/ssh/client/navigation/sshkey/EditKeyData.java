/*
 * Bundles the starting data of an SSH key flow into a Parcelable so it can travel in navigation
 * arguments. The parcel constructor reads the fields in exactly the order writeToParcel writes
 * them; changing one without the other misreads every later field. The key model and id can be
 * replaced as the flow goes on, while the action and certificate are fixed at construction.
 */
package com.server.auditor.ssh.client.navigation.sshkey;

import android.os.Parcel;
import android.os.Parcelable;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

/**
 * What a key flow starts with: the key (may be a blank model), the action ("edit_key_action",
 * "paste_key_action", "import_key_action", "paste_certificate_action", "import_certificate_action"),
 * the certificate text and the key's local id (0 = not stored yet).
 */
public class EditKeyData implements Parcelable {

    private SshKeyDBModel sshKeyDBModel;
    private final String action;
    private final String certificate;
    /**
     * Unlike action and certificate, the id is not final, so setId can change it after
     * construction.
     */
    private int id;

    public EditKeyData(SshKeyDBModel sshKeyDBModel, String action, String certificate, int id) {
        this.sshKeyDBModel = sshKeyDBModel;
        this.action = action;
        this.certificate = certificate;
        this.id = id;
    }

    protected EditKeyData(Parcel in) {
        // The key model is read with its own class loader so the nested Parcelable can be rebuilt;
        // a null written by writeParcelable comes back as null.
        sshKeyDBModel = in.readParcelable(SshKeyDBModel.class.getClassLoader());
        action = in.readString();
        certificate = in.readString();
        id = in.readInt();
    }

    public SshKeyDBModel getSshKeyDBModel() {
        return sshKeyDBModel;
    }

    public void setSshKeyDBModel(SshKeyDBModel sshKeyDBModel) {
        this.sshKeyDBModel = sshKeyDBModel;
    }

    public String getAction() {
        return action;
    }

    public String getCertificate() {
        return certificate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The same flags are passed on to the nested key model.
        dest.writeParcelable(sshKeyDBModel, flags);
        dest.writeString(action);
        dest.writeString(certificate);
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EditKeyData> CREATOR = new Creator<EditKeyData>() {
        @Override
        public EditKeyData createFromParcel(Parcel in) {
            return new EditKeyData(in);
        }

        @Override
        public EditKeyData[] newArray(int size) {
            return new EditKeyData[size];
        }
    };
}
