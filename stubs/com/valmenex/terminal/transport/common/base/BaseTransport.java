// Stand-in for the vendor's terminal library class
// com.valmenex.terminal.transport.common.base.BaseTransport (not obtainable): what carries a
// terminal session's bytes (connect, write, output, resize, disconnect) and tells the session
// how the connection goes.
package com.valmenex.terminal.transport.common.base;

import java.io.OutputStream;
import java.util.List;

import types.OsType;
import types.TerminalSessionType;
import types.TransportType;

public abstract class BaseTransport {

    /** Where the connection's log lines go. */
    public interface ConnectionLogger {
        void log(int level, int type, String message);
    }

    /** Hears the transport's connection state. */
    public interface TransportListener {
        void onConnected();

        void onDisconnected();

        void onFail(int code, int info, String message);

        void onMetadata();
    }

    private volatile TransportListener listener;

    protected BaseTransport(TransportType transportType) {
    }

    public void setTransportListener(TransportListener listener) {
        this.listener = listener;
    }

    public abstract void connect() throws Exception;

    public abstract boolean isConnected();

    public abstract void disconnect() throws Exception;

    public abstract void dispose();

    public abstract List<String> getHistoryCommands();

    public abstract ConnectionLogger getLogger();

    public abstract void setLogger(ConnectionLogger logger);

    public abstract OsType getOSType();

    public abstract String getShellType();

    public abstract void setOutputStream(OutputStream outputStream);

    public abstract void write(byte[] bytes);

    protected abstract void onTerminalSessionTypeUpdate(TerminalSessionType terminalSessionType);

    protected abstract boolean resizeImpl(int rows, int columns, int width, int height);

    protected void notifyOnConnected() {
        TransportListener current = listener;
        if (current != null) {
            current.onConnected();
        }
    }

    protected void notifyOnDisconnected() {
        TransportListener current = listener;
        if (current != null) {
            current.onDisconnected();
        }
    }

    protected void notifyOnFail(int code, int info, String message) {
        TransportListener current = listener;
        if (current != null) {
            current.onFail(code, info, message);
        }
    }

    protected void notifyOnMetadata() {
        TransportListener current = listener;
        if (current != null) {
            current.onMetadata();
        }
    }
}
