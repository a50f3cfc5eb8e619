/*
 * Wraps a BaseTerminalSession together with the Connection it was opened for. sendText from
 * TerminalSessionWriter and write(String) both turn text into bytes for the transport.
 */
package session;

import com.server.auditor.ssh.client.models.connections.Connection;
import com.valmenex.terminal.sessions.common.base.BaseTerminalSession;
import com.valmenex.terminal.transport.common.base.BaseTransport;

import java.nio.charset.Charset;

import terminal.TerminalSessionWriter;

/** A terminal session the app runs: its connection, its transport, and typing into it. */
public class TerminalSession extends BaseTerminalSession implements TerminalSessionWriter {

    private final Connection connection;
    private volatile boolean autoCopyEnabled;

    public TerminalSession(Connection connection, BaseTransport transport) {
        super(transport);
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    /** Types text into the session, encoded in the connection's charset. */
    public void write(String text) {
        // The charset name is read from the connection on every call; an unknown name makes
        // Charset.forName throw before anything is written.
        write(text.getBytes(Charset.forName(connection.getCharset())));
    }

    @Override
    public void sendText(String text) {
        write(text);
    }

    @Override
    public void setAutoCopyEnabled(boolean enabled) {
        autoCopyEnabled = enabled;
    }
}
