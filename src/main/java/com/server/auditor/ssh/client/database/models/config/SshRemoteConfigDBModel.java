/*
 * Holds the terminal and connection settings of one SSH config and converts them between a Cursor
 * row and ContentValues. SyncableModel covers the sync columns. The reference and numeric fields
 * are boxed, so a NULL or missing column stays null through a read and a write, and putColumns
 * stores it as NULL. Only useMosh is a primitive, and it reads as false when its column is absent.
 */
package com.server.auditor.ssh.client.database.models.config;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.SyncableModel;

/**
 * A row of the ssh_config table. Port and font size stay null until set, which means "use the
 * app's default".
 */
public class SshRemoteConfigDBModel extends SyncableModel {

    public static final String PORT = "port";
    public static final String FONT_SIZE = "font_size";
    public static final String COLOR_SCHEME = "color_schema";
    public static final String CHARSET = "charset";
    public static final String IDENTITY_ID = "identity_id";
    public static final String START_UP_SNIPPET_ID = "start_up_snippet_id";
    public static final String PROXY_ID = "proxy_id";
    public static final String USE_MOSH = "use_mosh";

    /**
     * Null until set; both setPort and setFontSize take an int, so no setter can put either value
     * back to null.
     */
    private Integer port;
    private Integer fontSize;
    private String colorScheme;
    private String charset;
    private Long identityId;
    private Long startupSnippetId;
    private Long proxyId;
    private boolean useMosh;

    public SshRemoteConfigDBModel() {
    }

    public SshRemoteConfigDBModel(Cursor cursor) {
        super(cursor);
        // Read with getIntOrNull, not getInt, so a NULL port stays null rather than becoming 0.
        port = getIntOrNull(cursor, PORT);
        fontSize = getIntOrNull(cursor, FONT_SIZE);
        colorScheme = getString(cursor, COLOR_SCHEME);
        charset = getString(cursor, CHARSET);
        identityId = getLongOrNull(cursor, IDENTITY_ID);
        startupSnippetId = getLongOrNull(cursor, START_UP_SNIPPET_ID);
        proxyId = getLongOrNull(cursor, PROXY_ID);
        // Stored as 1/0; a missing column means Mosh is off.
        useMosh = getInt(cursor, USE_MOSH, 0) != 0;
    }

    @Override
    protected void putColumns(ContentValues cv) {
        // A null port or font size is written as NULL, which keeps the "use the default" meaning
        // across saves.
        cv.put(PORT, port);
        cv.put(FONT_SIZE, fontSize);
        cv.put(COLOR_SCHEME, colorScheme);
        cv.put(CHARSET, charset);
        cv.put(IDENTITY_ID, identityId);
        cv.put(START_UP_SNIPPET_ID, startupSnippetId);
        cv.put(PROXY_ID, proxyId);
        cv.put(USE_MOSH, useMosh ? 1 : 0);
    }

    public Integer getPort() {
        return port;
    }

    /**
     * The int is autoboxed, so after this call getPort never returns null.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public Integer getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(String colorScheme) {
        this.colorScheme = colorScheme;
    }

    /**
     * The charset is only written through putColumns; it is read from the cursor like the other
     * strings.
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    public Long getIdentityId() {
        return identityId;
    }

    /**
     * Null means the config links no identity; it is written as NULL.
     */
    public void setIdentityId(Long identityId) {
        this.identityId = identityId;
    }

    public Long getStartupSnippetId() {
        return startupSnippetId;
    }

    public void setStartupSnippetId(Long startupSnippetId) {
        this.startupSnippetId = startupSnippetId;
    }

    public Long getProxyId() {
        return proxyId;
    }

    public void setProxyId(Long proxyId) {
        this.proxyId = proxyId;
    }

    public boolean isUseMosh() {
        return useMosh;
    }

    public void setUseMosh(boolean useMosh) {
        this.useMosh = useMosh;
    }
}
