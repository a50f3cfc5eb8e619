/*
 * Holds one host-key entry as two strings and converts it to and from a Cursor row or a
 * ContentValues. The shared sync columns are handled by SyncableModel, and putColumns adds only
 * hostname and public_key when toContentValues builds the write.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the known_hosts table: a host-key entry, keyed "[host]:port". */
public class KnownHostsDBModel extends SyncableModel {

    public static final String HOSTNAME = "hostname";
    public static final String PUBLIC_KEY = "public_key";

    private String hostname;
    private String publicKey;

    public KnownHostsDBModel(String hostname, String publicKey) {
        this.hostname = hostname;
        this.publicKey = publicKey;
    }

    /**
     * Either column reads as null if it is NULL or not present in the cursor.
     */
    public KnownHostsDBModel(Cursor cursor) {
        super(cursor);
        hostname = getString(cursor, HOSTNAME);
        publicKey = getString(cursor, PUBLIC_KEY);
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put(HOSTNAME, hostname);
        cv.put(PUBLIC_KEY, publicKey);
    }

    public String getHostname() {
        return hostname;
    }

    public String getPublicKey() {
        return publicKey;
    }
}
