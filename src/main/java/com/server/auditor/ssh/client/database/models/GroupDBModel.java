/*
 * Carries one group row between the cursor and ContentValues: the cursor constructor reads each
 * column, putColumns writes the same set back, and the base class supplies the shared sync
 * columns. Links to the parent group and to the configs are boxed Longs, so an absent link stays
 * null both in memory and in the column.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the group_t table: a folder of hosts with its own SSH and Telnet config. */
public class GroupDBModel extends SyncableModel {

    public static final String LABEL = "label";
    public static final String PARENT_GROUP_ID = "parent_group_id";
    public static final String SSH_CONFIG_ID = "ssh_config_id";
    public static final String TELNET_CONFIG_ID = "telnet_config_id";
    public static final String CREDENTIALS_MODE = "credentials_mode";

    private String label;
    private Long parentGroupId;
    private Long sshConfigId;
    private Long telnetConfigId;
    /**
     * Not set by the field constructor; it stays null until setCredentialsMode is called or the
     * row is read from a cursor.
     */
    private String credentialsMode;
    /** Counted by the list screens, not stored. */
    private int countAllNestedHosts;

    public GroupDBModel(String label, Long parentGroupId, Long sshConfigId, Long telnetConfigId) {
        this.label = label;
        this.parentGroupId = parentGroupId;
        this.sshConfigId = sshConfigId;
        this.telnetConfigId = telnetConfigId;
    }

    /**
     * Every value is read by column name, so the column order in the query does not matter.
     */
    public GroupDBModel(Cursor cursor) {
        super(cursor);
        label = getString(cursor, LABEL);
        parentGroupId = getLongOrNull(cursor, PARENT_GROUP_ID);
        sshConfigId = getLongOrNull(cursor, SSH_CONFIG_ID);
        telnetConfigId = getLongOrNull(cursor, TELNET_CONFIG_ID);
        credentialsMode = getString(cursor, CREDENTIALS_MODE);
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put(LABEL, label);
        cv.put(PARENT_GROUP_ID, parentGroupId);
        cv.put(SSH_CONFIG_ID, sshConfigId);
        cv.put(TELNET_CONFIG_ID, telnetConfigId);
        cv.put(CREDENTIALS_MODE, credentialsMode);
    }

    public String getLabel() {
        return label;
    }

    public Long getParentGroupId() {
        return parentGroupId;
    }

    public Long getSshConfigId() {
        return sshConfigId;
    }

    public Long getTelnetConfigId() {
        return telnetConfigId;
    }

    public String getCredentialsMode() {
        return credentialsMode;
    }

    public void setCredentialsMode(String credentialsMode) {
        this.credentialsMode = credentialsMode;
    }

    /**
     * Held only in memory because putColumns skips it, so a group reloaded from a cursor starts at
     * 0.
     */
    public void setCountAllNestedHosts(int countAllNestedHosts) {
        this.countAllNestedHosts = countAllNestedHosts;
    }
}
