/*
 * Carries one telnet settings row between a database cursor and ContentValues: the Cursor
 * constructor reads four columns by the constant names, and putColumns writes the same four under
 * the same names, so a row read and written again keeps its values.
 */
package com.server.auditor.ssh.client.database.models.config;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.SyncableModel;

/** A row of the telnet_config table; null port and font size mean "use the app's default". */
public class TelnetRemoteConfigDBModel extends SyncableModel {

    public static final String PORT = "port";
    public static final String FONT_SIZE = "font_size";
    public static final String COLOR_SCHEME = "color_schema";
    public static final String CHARSET = "charset";

    private Integer port;
    private Integer fontSize;
    private String colorScheme;
    private String charset;

    /**
     * Only the port is set here; the other three fields stay null, and putColumns then puts them
     * as null values.
     */
    public TelnetRemoteConfigDBModel(Integer port) {
        this.port = port;
    }

    public TelnetRemoteConfigDBModel(Cursor cursor) {
        super(cursor);
        port = getIntOrNull(cursor, PORT);
        fontSize = getIntOrNull(cursor, FONT_SIZE);
        colorScheme = getString(cursor, COLOR_SCHEME);
        charset = getString(cursor, CHARSET);
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put(PORT, port);
        cv.put(FONT_SIZE, fontSize);
        cv.put(COLOR_SCHEME, colorScheme);
        cv.put(CHARSET, charset);
    }

    public Integer getPort() {
        return port;
    }
}
