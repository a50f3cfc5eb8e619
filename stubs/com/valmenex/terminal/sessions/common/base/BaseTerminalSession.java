// Stand-in for the vendor's terminal library class
// com.valmenex.terminal.sessions.common.base.BaseTerminalSession (not obtainable): a terminal
// session over a transport; it keeps what the remote side printed and hands new output to whoever
// shows the screen. No emulator: the output is kept as text.
package com.valmenex.terminal.sessions.common.base;

import com.valmenex.terminal.transport.common.base.BaseTransport;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseTerminalSession extends Session {

    /** Hears output as it arrives (on the transport's thread). */
    public interface OutputListener {
        void onOutput(String text);
    }

    private final BaseTransport transport;
    private final StringBuilder transcript = new StringBuilder();
    private final List<OutputListener> listeners = new CopyOnWriteArrayList<>();
    private final BaseTransport.ConnectionLogger logger = (level, type, message) -> {
    };

    protected BaseTerminalSession(BaseTransport transport) {
        this.transport = transport;
        transport.setLogger(logger);
        transport.setOutputStream(new OutputStream() {
            private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

            @Override
            public void write(int b) {
                pending.write(b);
                flush();
            }

            @Override
            public void write(byte[] b, int off, int len) {
                pending.write(b, off, len);
                flush();
            }

            @Override
            public void flush() {
                String text = new String(pending.toByteArray(), StandardCharsets.UTF_8);
                pending.reset();
                if (!text.isEmpty()) {
                    onOutput(text);
                }
            }
        });
    }

    public BaseTransport getTransport() {
        return transport;
    }

    @Override
    public BaseTransport.ConnectionLogger getConnectionLogger() {
        return logger;
    }

    /** Everything the remote side printed so far. */
    public String getTranscript() {
        synchronized (transcript) {
            return transcript.toString();
        }
    }

    public void addOutputListener(OutputListener listener) {
        listeners.add(listener);
    }

    public void removeOutputListener(OutputListener listener) {
        listeners.remove(listener);
    }

    /** Sends bytes to the remote side. */
    public void write(byte[] bytes) {
        transport.write(bytes);
    }

    private void onOutput(String text) {
        synchronized (transcript) {
            transcript.append(text);
        }
        for (OutputListener listener : listeners) {
            listener.onOutput(text);
        }
    }
}
