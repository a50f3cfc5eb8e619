/*
 * Maps one identity row between a database Cursor, the Java fields and the ContentValues used to
 * write it back. The Cursor constructor first lets SyncableModel read the shared sync columns and
 * then reads its own. putColumns is called from SyncableModel.toContentValues, which adds these
 * columns after the shared ones. The setters change only the in-memory copy; a change reaches the
 * table only when toContentValues is called again and the result is written.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the identity table: a username with a password and/or an SSH key. */
public class IdentityDBModel extends SyncableModel {

    public static final String LABEL = "label";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String SSH_KEY_ID = "ssh_key_id";
    public static final String IS_VISIBLE = "is_visible";

    private String label;
    private String username;
    private String password;
    /**
     * Boxed, so a row with no linked key keeps null; that null is read from a NULL or absent
     * column and written back as NULL.
     */
    private Long sshKeyId;
    /**
     * Starts true, so both the no-arg constructor and any row read from a table without the column
     * count as visible.
     */
    private boolean isVisible = true;

    public IdentityDBModel() {
    }

    public IdentityDBModel(String label, String username, String password, Long sshKeyId, boolean isVisible) {
        this.label = label;
        this.username = username;
        this.password = password;
        this.sshKeyId = sshKeyId;
        this.isVisible = isVisible;
    }

    public IdentityDBModel(Cursor cursor) {
        super(cursor);
        label = getString(cursor, LABEL);
        username = getString(cursor, USERNAME);
        password = getString(cursor, PASSWORD);
        sshKeyId = getLongOrNull(cursor, SSH_KEY_ID);
        // The default of 1 keeps a row from an older layout without is_visible visible, the same
        // as the field default.
        isVisible = getInt(cursor, IS_VISIBLE, 1) != 0;
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put(LABEL, label);
        cv.put(USERNAME, username);
        cv.put(PASSWORD, password);
        cv.put(SSH_KEY_ID, sshKeyId);
        // Stored as 1/0 rather than a boolean, to match the reader above, which treats any
        // non-zero integer as true.
        cv.put(IS_VISIBLE, isVisible ? 1 : 0);
    }

    public String getLabel() {
        return label;
    }

    public String getPassword() {
        return password;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    /** False for the hidden identities a host keeps its own credentials in. */
    public boolean isVisible() {
        return isVisible;
    }

    public Long getSshKeyId() {
        return sshKeyId;
    }

    public void setSshKeyId(Long sshKeyId) {
        this.sshKeyId = sshKeyId;
    }
}
