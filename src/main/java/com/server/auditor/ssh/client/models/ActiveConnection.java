/*
 * Snapshots a Connection's values into its own fields at construction and answers the overridden
 * getters from those fields. The id can be replaced afterwards, and the jump-chain meta address
 * and port are set as a pair. The command history is a separate mutable list held per instance.
 */
package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.ConnectionProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import java.util.ArrayList;
import java.util.List;

import types.ConnectionType;

/**
 * A connection as one running session holds it: a copy of the host's settings under the session's
 * id, with the address the user meant when it is reached through a jump chain.
 */
public class ActiveConnection extends Connection {

    /**
     * Not final, unlike the other copied values, so setId can give the session its own id after
     * the copy.
     */
    private long id;
    private final String host;
    private final String alias;
    private final Long hostId;
    private final SshProperties sshProperties;
    private final ConnectionProperties telnetProperties;
    private final ConnectionProperties localProperties;
    private final ConnectionType type;
    private final String charset;
    private String metaHostAddress;
    private String metaPort;
    /**
     * Starts empty for every new instance; the constructor never takes it from the source, even
     * when the source is another ActiveConnection.
     */
    private List<String> historyCommands = new ArrayList<>();

    public ActiveConnection(Connection connection) {
        id = connection.getId();
        host = connection.getHost();
        alias = connection.getAlias();
        hostId = connection.getHostId();
        sshProperties = connection.getSshProperties();
        telnetProperties = connection.getTelnetProperties();
        localProperties = connection.getLocalProperties();
        type = connection.getType();
        charset = connection.getCharset();
        // These four values go through the base class setters rather than into fields of this
        // class.
        setSftpCommand(connection.getSftpCommand());
        setSftpEdit(connection.isSftpEdit());
        setQuickSftpEdit(connection.isQuickSftpEdit());
        setColorScheme(connection.getColorScheme());
        // Wrapping an existing ActiveConnection keeps its meta address and port. Built from any
        // other Connection, both stay null until setMeta is called.
        if (connection instanceof ActiveConnection) {
            metaHostAddress = ((ActiveConnection) connection).metaHostAddress;
            metaPort = ((ActiveConnection) connection).metaPort;
        }
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public Long getHostId() {
        return hostId;
    }

    @Override
    public SshProperties getSshProperties() {
        return sshProperties;
    }

    @Override
    public SshProperties getSafeSshProperties() {
        // Builds a new empty SshProperties on every call when there are none, without storing it,
        // so changes made to one result are not seen by the next call.
        return sshProperties != null ? sshProperties : new SshProperties(null);
    }

    @Override
    public ConnectionProperties getTelnetProperties() {
        return telnetProperties;
    }

    @Override
    public ConnectionProperties getLocalProperties() {
        return localProperties;
    }

    @Override
    public ConnectionType getType() {
        return type;
    }

    @Override
    public String getCharset() {
        return charset;
    }

    /** The address the user connects to when this session goes through a jump chain, else null. */
    public String getMetaHostAddress() {
        return metaHostAddress;
    }

    public String getMetaPort() {
        return metaPort;
    }

    public void setMeta(String hostAddress, String port) {
        metaHostAddress = hostAddress;
        metaPort = port;
    }

    public List<String> getHistoryCommands() {
        return historyCommands;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through
     * getHistoryCommands.
     */
    public void setHistoryCommands(List<String> historyCommands) {
        this.historyCommands = historyCommands;
    }
}
