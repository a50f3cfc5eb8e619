/*
 * Base of every synced row model: it holds the local id, server id, update time, status, shared
 * flag and encryption reference, and the Cursor readers the subclasses use. A subclass's Cursor
 * constructor calls super(cursor) first to fill these, then reads its own columns with the same
 * helpers. toContentValues writes the base columns and then calls the subclass's putColumns, so
 * every model produces one ContentValues for its table. The readers return null or a default when
 * a column is NULL or missing, so a row from an older layout still loads.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import db.DBItem;

/**
 * Base of every row kept in step with the sync server: the local row id, the server id, the
 * server's update time, the sync status and the sharing columns that every synced table holds.
 */
public abstract class SyncableModel implements DBItem, java.io.Serializable {

    /**
     * Column of the local row id; it is read from cursors but never written by toContentValues.
     */
    public static final String ID = "_id";
    public static final String ID_ON_SERVER = "id_on_server";
    public static final String UPDATED_AT = "updated_at";
    public static final String STATUS = "status";
    public static final String IS_SHARED = "is_shared";
    public static final String ENCRYPTED_WITH = "encrypted_with";

    /** Status values: in step with the server, changed locally (to upload), deleted locally. */
    public static final int STATUS_SYNCED = 0;
    public static final int STATUS_CHANGED = 1;
    public static final int STATUS_DELETED = 2;

    protected long idInDatabase;
    protected long idOnServer;
    protected String updatedAtTime;
    /**
     * Holds one of the STATUS_ values below; a row read without a status column counts as
     * STATUS_SYNCED.
     */
    protected int status;
    protected boolean isShared;
    /**
     * Boxed, so a row that is not encrypted keeps null, and it is written as NULL.
     */
    protected Long encryptedWith;

    protected SyncableModel() {
    }

    protected SyncableModel(Cursor cursor) {
        // A NULL or missing id reads as 0.
        idInDatabase = getLong(cursor, ID, 0L);
        idOnServer = getLong(cursor, ID_ON_SERVER, 0L);
        updatedAtTime = getString(cursor, UPDATED_AT);
        status = getInt(cursor, STATUS, STATUS_SYNCED);
        // Stored as 1/0; any non-zero value means shared, and a missing column means not shared.
        isShared = getInt(cursor, IS_SHARED, 0) != 0;
        encryptedWith = getLongOrNull(cursor, ENCRYPTED_WITH);
    }

    /** The row's columns, without the row id: an insert gets a new one. */
    public ContentValues toContentValues() {
        // Base columns first, then putColumns; a subclass that puts one of the same keys replaces
        // the base value.
        ContentValues cv = new ContentValues();
        cv.put(ID_ON_SERVER, idOnServer);
        cv.put(UPDATED_AT, updatedAtTime);
        cv.put(STATUS, status);
        cv.put(IS_SHARED, isShared ? 1 : 0);
        // ContentValues accepts a null Long, so an absent encryption reference becomes a NULL
        // column.
        cv.put(ENCRYPTED_WITH, encryptedWith);
        putColumns(cv);
        return cv;
    }

    /**
     * Each model puts its own table columns here; it is called only from toContentValues, on the
     * map that already holds the base columns.
     */
    protected abstract void putColumns(ContentValues cv);

    public long getIdInDatabase() {
        return idInDatabase;
    }

    public void setIdInDatabase(long idInDatabase) {
        this.idInDatabase = idInDatabase;
    }

    public long getIdOnServer() {
        return idOnServer;
    }

    public void setIdOnServer(long idOnServer) {
        this.idOnServer = idOnServer;
    }

    public String getUpdatedAtTime() {
        return updatedAtTime;
    }

    public void setUpdatedAtTime(String updatedAtTime) {
        this.updatedAtTime = updatedAtTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public Long getEncryptedWith() {
        return encryptedWith;
    }

    public void setEncryptedWith(Long encryptedWith) {
        this.encryptedWith = encryptedWith;
    }

    // Cursor readers that tolerate a column the cursor does not hold (rows of an older layout).

    protected static String getString(Cursor cursor, String column) {
        // getColumnIndex gives -1 for a column the cursor lacks, which is treated the same as
        // NULL.
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    protected static Long getLongOrNull(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getLong(index);
    }

    /**
     * Example: no such column, so getLongOrNull returns null and the caller's default, such as 0L,
     * comes back.
     */
    protected static long getLong(Cursor cursor, String column, long defaultValue) {
        Long value = getLongOrNull(cursor, column);
        return value == null ? defaultValue : value;
    }

    /**
     * Boxed so that a NULL or missing value stays null instead of being turned into 0 by
     * Cursor.getInt.
     */
    protected static Integer getIntOrNull(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getInt(index);
    }

    /**
     * Used for flags and counts that need a default, such as status and is_shared.
     */
    protected static int getInt(Cursor cursor, String column, int defaultValue) {
        Integer value = getIntOrNull(cursor, column);
        return value == null ? defaultValue : value;
    }
}
