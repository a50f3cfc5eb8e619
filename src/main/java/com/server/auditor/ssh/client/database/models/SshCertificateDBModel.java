/*
 * Holds a certificate's material and the row id of its SSH key, converting them between a Cursor
 * row and ContentValues. The creating constructor also sets the inherited isShared flag; the
 * Cursor constructor gets that flag from SyncableModel.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the ssh_certificate table: a certificate attached to an SSH key. */
public class SshCertificateDBModel extends SyncableModel {

    public static final String MATERIAL = "material";
    public static final String SSH_KEY_ID = "ssh_key_id";

    private String material;
    private long keyId;

    /**
     * The base class has no constructor that takes isShared, so the protected field is set
     * directly here.
     */
    public SshCertificateDBModel(String material, long sshKeyId, boolean isShared) {
        this.material = material;
        this.keyId = sshKeyId;
        this.isShared = isShared;
    }

    public SshCertificateDBModel(Cursor cursor) {
        super(cursor);
        material = getString(cursor, MATERIAL);
        // keyId is a primitive, so a NULL or missing ssh_key_id becomes 0.
        keyId = getLong(cursor, SSH_KEY_ID, 0L);
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put(MATERIAL, material);
        cv.put(SSH_KEY_ID, keyId);
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public long getKeyId() {
        return keyId;
    }
}
