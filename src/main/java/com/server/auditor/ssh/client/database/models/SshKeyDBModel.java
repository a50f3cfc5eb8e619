/*
 * Holds an SSH key row and moves it three ways: from a Cursor, to ContentValues through
 * putColumns, and through a Parcel. The Parcel path does not go through SyncableModel, so
 * writeToParcel and the Parcel constructor copy the six inherited sync fields themselves, before
 * the key's own fields. Both methods must keep the same fields in the same order, or every field
 * after the first difference is read into the wrong member. Setters change only the in-memory
 * copy; nothing is stored until toContentValues is written.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/** A row of the ssh_key table. Parcelable, as screens pass it in intents and nav arguments. */
public class SshKeyDBModel extends SyncableModel implements Parcelable {

    public static final String LABEL = "label";
    public static final String PASSPHRASE = "passphrase";
    public static final String PRIVATE_KEY = "private_key";
    public static final String PUBLIC_KEY = "public_key";
    public static final String KEY_TYPE = "key_type";
    public static final String BIOMETRIC_ALIAS = "biometric_alias";
    public static final String CREATED_AT = "created_at";

    private String label;
    private String passphrase;
    private String privateKey;
    private String publicKey;
    private String keyType;
    private String biometricAlias;
    /** Creation time, "yyyy-MM-dd HH:mm:ss". */
    private String dateTime;

    /**
     * keyType, biometricAlias and dateTime stay null here and are written as NULL unless a setter
     * fills them first.
     */
    public SshKeyDBModel(String label, String passphrase, String privateKey, String publicKey) {
        this.label = label;
        this.passphrase = passphrase;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    /**
     * Each string column reads as null when NULL or absent from the cursor.
     */
    public SshKeyDBModel(Cursor cursor) {
        super(cursor);
        label = getString(cursor, LABEL);
        passphrase = getString(cursor, PASSPHRASE);
        privateKey = getString(cursor, PRIVATE_KEY);
        publicKey = getString(cursor, PUBLIC_KEY);
        keyType = getString(cursor, KEY_TYPE);
        biometricAlias = getString(cursor, BIOMETRIC_ALIAS);
        dateTime = getString(cursor, CREATED_AT);
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put(LABEL, label);
        cv.put(PASSPHRASE, passphrase);
        cv.put(PRIVATE_KEY, privateKey);
        cv.put(PUBLIC_KEY, publicKey);
        cv.put(KEY_TYPE, keyType);
        cv.put(BIOMETRIC_ALIAS, biometricAlias);
        // The creation time is written as the stored string; no formatting or parsing is done
        // here.
        cv.put(CREATED_AT, dateTime);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPassphrase() {
        return passphrase;
    }

    public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public String getBiometricAlias() {
        return biometricAlias;
    }

    public void setBiometricAlias(String biometricAlias) {
        this.biometricAlias = biometricAlias;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * 0 because the parcel holds only primitives and strings, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The inherited sync fields go first, then the key fields, in the exact order the Parcel
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(idInDatabase);
        dest.writeLong(idOnServer);
        dest.writeString(updatedAtTime);
        dest.writeInt(status);
        // Written as an int because the constructor below reads it back with readInt and tests for
        // non-zero.
        dest.writeInt(isShared ? 1 : 0);
        // writeValue is used because encryptedWith may be null; it records the value's type, and a
        // null as null.
        dest.writeValue(encryptedWith);
        dest.writeString(label);
        dest.writeString(passphrase);
        dest.writeString(privateKey);
        dest.writeString(publicKey);
        dest.writeString(keyType);
        dest.writeString(biometricAlias);
        dest.writeString(dateTime);
    }

    /**
     * Uses SyncableModel's no-arg constructor, so nothing is read from a cursor and every base
     * field must be restored from the parcel in write order.
     */
    protected SshKeyDBModel(Parcel in) {
        idInDatabase = in.readLong();
        idOnServer = in.readLong();
        updatedAtTime = in.readString();
        status = in.readInt();
        isShared = in.readInt() != 0;
        // readValue returns an Object, either null or the Long written above, so the cast keeps a
        // null as null.
        encryptedWith = (Long) in.readValue(Long.class.getClassLoader());
        label = in.readString();
        passphrase = in.readString();
        privateKey = in.readString();
        publicKey = in.readString();
        keyType = in.readString();
        biometricAlias = in.readString();
        dateTime = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild the object from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<SshKeyDBModel> CREATOR = new Creator<SshKeyDBModel>() {
        @Override
        public SshKeyDBModel createFromParcel(Parcel in) {
            return new SshKeyDBModel(in);
        }

        @Override
        public SshKeyDBModel[] newArray(int size) {
            return new SshKeyDBModel[size];
        }
    };
}
