/*
 * Holds one proxy row, converting it between a Cursor and ContentValues, with SyncableModel
 * covering the shared sync columns. The type is kept as a plain string, and the identity reference
 * is nullable so a proxy can have no login. The port falls back to 0 when its column is NULL or
 * absent.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the proxy table: an HTTP/SOCKS proxy an SSH config connects through. */
public class ProxyDBModel extends SyncableModel {

    public static final String TYPE = "type";
    public static final String HOST = "host";
    public static final String PORT = "port";
    public static final String IDENTITY_ID = "identity_id";

    private String type;
    private String host;
    private int port;
    /**
     * Null when the proxy has no identity; a NULL or absent column reads as null and is written
     * back as NULL.
     */
    private Long identityId;

    public ProxyDBModel(String type, String host, int port, Long identityId) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.identityId = identityId;
    }

    public ProxyDBModel(Cursor cursor) {
        super(cursor);
        type = getString(cursor, TYPE);
        host = getString(cursor, HOST);
        // A proxy read without a port value gets 0, and putColumns writes that 0 back.
        port = getInt(cursor, PORT, 0);
        identityId = getLongOrNull(cursor, IDENTITY_ID);
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put(TYPE, type);
        cv.put(HOST, host);
        cv.put(PORT, port);
        cv.put(IDENTITY_ID, identityId);
    }

    /** "http", "socks" or "socks4" (the names of ph.ProxyType). */
    public String getType() {
        return type;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public Long getIdentityId() {
        return identityId;
    }
}
