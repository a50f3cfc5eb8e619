/*
 * Holds one forwarding rule and converts it between a Cursor row and ContentValues, with
 * SyncableModel handling the sync columns. The class comment defines type; hostname and remotePort
 * are the destination, so they carry nothing for type 2. A missing host reference is turned into
 * -1 on read, and that -1 is what putColumns writes back. Ports and type read as 0 when their
 * column is NULL or absent.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of the pf_rules table: a port-forwarding rule, run through one host. Type 0 forwards a
 * local port to the destination, 1 a port on the host back to the destination, 2 is a SOCKS proxy
 * on a local port (no destination).
 */
public class PortForwardingRuleDBModel extends SyncableModel {

    public static final String TYPE = "type";
    public static final String LABEL = "label";
    public static final String HOST_ID = "host_id";
    public static final String LOCAL_PORT = "local_port";
    public static final String BIND_ADDRESS = "bind_address";
    public static final String HOSTNAME = "hostname";
    public static final String REMOTE_PORT = "remote_port";

    private int type;
    private String label;
    /**
     * Primitive, so it cannot hold null; -1 stands in for "no host" after a Cursor read.
     */
    private long hostId;
    private int localPort;
    private String bindAddress;
    private String hostname;
    private int remotePort;

    public PortForwardingRuleDBModel(int type, String label, long hostId, int localPort,
                                     String bindAddress, String hostname, int remotePort) {
        this.type = type;
        this.label = label;
        this.hostId = hostId;
        this.localPort = localPort;
        this.bindAddress = bindAddress;
        this.hostname = hostname;
        this.remotePort = remotePort;
    }

    public PortForwardingRuleDBModel(Cursor cursor) {
        super(cursor);
        type = getInt(cursor, TYPE, 0);
        label = getString(cursor, LABEL);
        Long host = getLongOrNull(cursor, HOST_ID);
        // Example: a row whose host_id is NULL gives hostId -1, and a later toContentValues stores
        // -1 in that row, not NULL.
        hostId = host == null ? -1L : host;
        // 0 is used for a NULL or missing port; type falls back to 0 the same way, which makes
        // such a row a local forward.
        localPort = getInt(cursor, LOCAL_PORT, 0);
        bindAddress = getString(cursor, BIND_ADDRESS);
        hostname = getString(cursor, HOSTNAME);
        remotePort = getInt(cursor, REMOTE_PORT, 0);
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put(TYPE, type);
        cv.put(LABEL, label);
        // Written as a long, so the -1 set on read goes to the table as -1.
        cv.put(HOST_ID, hostId);
        cv.put(LOCAL_PORT, localPort);
        cv.put(BIND_ADDRESS, bindAddress);
        cv.put(HOSTNAME, hostname);
        cv.put(REMOTE_PORT, remotePort);
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public long getHostId() {
        return hostId;
    }

    public int getLocalPort() {
        return localPort;
    }

    public String getBindAddress() {
        return bindAddress;
    }

    public String getHostname() {
        return hostname;
    }

    public int getRemotePort() {
        return remotePort;
    }
}
