/*
 * Carries one host row between the cursor and ContentValues: the cursor constructor reads every
 * column, putColumns writes the same set, and toContentValues adds the local id so a saved host
 * keeps its id when inserted again. Config, group and OS links are nullable, while the use counter
 * is a plain int. Setters change only the in-memory copy; nothing is written until the model is
 * passed to an adapter's putItem.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.host.os.OsModel;

/** A row of the hosts table. */
public class HostDBModel extends SyncableModel {

    public static final String LABEL = "label";
    public static final String ADDRESS = "address";
    public static final String SSH_CONFIG_ID = "ssh_config_id";
    public static final String TELNET_CONFIG_ID = "telnet_config_id";
    public static final String GROUP_ID = "group_id";
    public static final String CREDENTIALS_MODE = "credentials_mode";
    public static final String OS_NAME = "os_name";
    public static final String OS_MODEL_TYPE = "os_model_type";
    public static final String RECENT_CONNECTION_DATE = "recent_connection_date";
    public static final String INTERACTION_DATE = "interaction_date";
    public static final String USE_COUNTER = "use_counter";

    private String label;
    private String address;
    private Long sshConfigId;
    private Long telnetConfigId;
    private Long groupId;
    private String credentialsMode;
    private String osName;
    private OsModel.OsModelType osModelType;
    private String recentConnectionDate;
    private String interactionDate;
    /**
     * Written back by putColumns on every save, so setUseCounter takes effect only once the model
     * is put.
     */
    private int useCounter;

    /**
     * Only the core links are set here; credentials mode, OS fields and dates start null, and the
     * use counter starts at 0, until they are set or read from a row.
     */
    public HostDBModel(String label, String address, Long sshConfigId, Long telnetConfigId, Long groupId) {
        this.label = label;
        this.address = address;
        this.sshConfigId = sshConfigId;
        this.telnetConfigId = telnetConfigId;
        this.groupId = groupId;
    }

    public HostDBModel(Cursor cursor) {
        super(cursor);
        label = getString(cursor, LABEL);
        address = getString(cursor, ADDRESS);
        sshConfigId = getLongOrNull(cursor, SSH_CONFIG_ID);
        telnetConfigId = getLongOrNull(cursor, TELNET_CONFIG_ID);
        groupId = getLongOrNull(cursor, GROUP_ID);
        credentialsMode = getString(cursor, CREDENTIALS_MODE);
        osName = getString(cursor, OS_NAME);
        String type = getString(cursor, OS_MODEL_TYPE);
        // Stored as the enum name and read back with valueOf, so a NULL column gives null, but
        // text naming no OsModelType constant throws IllegalArgumentException.
        osModelType = type == null ? null : OsModel.OsModelType.valueOf(type);
        recentConnectionDate = getString(cursor, RECENT_CONNECTION_DATE);
        interactionDate = getString(cursor, INTERACTION_DATE);
        useCounter = getInt(cursor, USE_COUNTER, 0);
    }

    /**
     * Keeps the row id once the host has one: other tables and the history refer to hosts by id,
     * so a host re-inserted into a new table layout must keep it.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues cv = super.toContentValues();
        // A new host has id 0 and gets its id from SQLite; a host with id 42 carries ID 42, so
        // when putItem's update finds no row 42, the insert recreates the row under 42 rather than
        // a fresh id.
        if (idInDatabase > 0) {
            cv.put(ID, idInDatabase);
        }
        return cv;
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put(LABEL, label);
        cv.put(ADDRESS, address);
        cv.put(SSH_CONFIG_ID, sshConfigId);
        cv.put(TELNET_CONFIG_ID, telnetConfigId);
        cv.put(GROUP_ID, groupId);
        cv.put(CREDENTIALS_MODE, credentialsMode);
        cv.put(OS_NAME, osName);
        // name() is the inverse of the valueOf in the cursor constructor, so a stored type always
        // reads back as the same constant.
        cv.put(OS_MODEL_TYPE, osModelType == null ? null : osModelType.name());
        cv.put(RECENT_CONNECTION_DATE, recentConnectionDate);
        cv.put(INTERACTION_DATE, interactionDate);
        cv.put(USE_COUNTER, useCounter);
    }

    public String getLabel() {
        return label;
    }

    public String getAddress() {
        return address;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSshConfigId(Long sshConfigId) {
        this.sshConfigId = sshConfigId;
    }

    public Long getSshConfigId() {
        return sshConfigId;
    }

    public Long getTelnetConfigId() {
        return telnetConfigId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getCredentialsMode() {
        return credentialsMode;
    }

    /** The stored OS name as a model, or null when the host has not reported one. */
    public OsModel getOsName() {
        // Empty and null names both count as none, so callers see a single null case.
        return TextUtils.isEmpty(osName) ? null : new OsModel(osName);
    }

    public OsModel.OsModelType getOsModelType() {
        return osModelType;
    }

    public void setOsModelType(OsModel.OsModelType osModelType) {
        this.osModelType = osModelType;
    }

    public String getRecentConnectionDate() {
        return recentConnectionDate;
    }

    public void setRecentConnectionDate(String recentConnectionDate) {
        this.recentConnectionDate = recentConnectionDate;
    }

    public void setInteractionDate(String interactionDate) {
        this.interactionDate = interactionDate;
    }

    public int getUseCounter() {
        return useCounter;
    }

    public void setUseCounter(int useCounter) {
        this.useCounter = useCounter;
    }
}
