/*
 * Mutable holder that is filled in after construction: only the row id is fixed, while the port,
 * credentials, startup snippet and show-terminal flag are set through setters.
 */
package com.server.auditor.ssh.client.models.properties;

import com.server.auditor.ssh.client.models.SnippetItem;

/**
 * How to connect to a host over one protocol, taken from its config row: the row id, the port
 * (null for the protocol's default), the credentials of the config's identity and the snippet run
 * on start.
 */
public class ConnectionProperties {

    private final Long dbId;
    /**
     * Boxed so that it can stay null until setPort is called; once set it cannot be made null
     * again, because setPort takes an int.
     */
    private Integer port;
    private String user;
    private String password;
    private SnippetItem startupSnippet;
    /**
     * Starts true and stays true unless a caller turns it off.
     */
    private boolean needShowTerminal = true;

    public ConnectionProperties(Long dbId) {
        this.dbId = dbId;
    }

    /** The config's row id, or null for properties not stored. */
    public Long getDbId() {
        return dbId;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    /**
     * User and password are replaced together, so setting one also overwrites the other.
     */
    public void setCredentials(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public SnippetItem getStartupSnippet() {
        return startupSnippet;
    }

    public void setStartupSnippet(SnippetItem startupSnippet) {
        this.startupSnippet = startupSnippet;
    }

    public boolean isNeedShowTerminal() {
        return needShowTerminal;
    }

    public void setNeedShowTerminal(boolean needShowTerminal) {
        this.needShowTerminal = needShowTerminal;
    }
}
