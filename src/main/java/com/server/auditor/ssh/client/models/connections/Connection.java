/*
 * Abstract base for a session target. Subclasses supply the id, address, alias, saved host and SSH
 * properties, while this class keeps the per-session settings that are set from outside (the SFTP
 * command, the edit flags and the colour scheme). Telnet and local properties default to null, so
 * getType reports SSH unless a subclass returns Telnet properties and no SSH ones.
 */
package com.server.auditor.ssh.client.models.connections;

import com.server.auditor.ssh.client.models.properties.ConnectionProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import java.util.UUID;

import app.terminal.scheme.ColorScheme;
import types.ConnectionType;

/**
 * Something a session connects to: the address, the protocol properties, and how the session is
 * opened (SFTP edit command, colour scheme).
 */
public abstract class Connection {

    /**
     * Random per instance and fixed at construction, so two Connection objects for the same host
     * still have different UUIDs.
     */
    private final String uuid = UUID.randomUUID().toString();
    private String sftpCommand;
    private boolean sftpEdit;
    private boolean quickSftpEdit;
    private ColorScheme colorScheme;

    public abstract long getId();

    /** The address connected to. */
    public abstract String getHost();

    /** The label the user gave, or null. */
    public abstract String getAlias();

    /** The saved host this connection comes from, or null. */
    public abstract Long getHostId();

    public abstract SshProperties getSshProperties();

    /** The SSH properties, or empty ones (not stored) when there are none. */
    public abstract SshProperties getSafeSshProperties();

    /**
     * Null unless a subclass overrides it, which also makes getType choose SSH.
     */
    public ConnectionProperties getTelnetProperties() {
        return null;
    }

    public ConnectionProperties getLocalProperties() {
        return null;
    }

    /** SSH unless only Telnet properties are set. */
    public ConnectionType getType() {
        // Example: SSH and Telnet both set gives ssh; SSH null with Telnet set gives telnet; both
        // null gives ssh.
        return getSshProperties() == null && getTelnetProperties() != null ? ConnectionType.telnet : ConnectionType.ssh;
    }

    public String getCharset() {
        // Fixed to UTF-8 here; a subclass may override it.
        return "UTF-8";
    }

    public String getUUID() {
        return uuid;
    }

    public String getSftpCommand() {
        return sftpCommand;
    }

    public void setSftpCommand(String sftpCommand) {
        this.sftpCommand = sftpCommand;
    }

    public boolean isSftpEdit() {
        return sftpEdit;
    }

    public void setSftpEdit(boolean sftpEdit) {
        this.sftpEdit = sftpEdit;
    }

    public boolean isQuickSftpEdit() {
        return quickSftpEdit;
    }

    public void setQuickSftpEdit(boolean quickSftpEdit) {
        this.quickSftpEdit = quickSftpEdit;
    }

    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(ColorScheme colorScheme) {
        this.colorScheme = colorScheme;
    }
}
