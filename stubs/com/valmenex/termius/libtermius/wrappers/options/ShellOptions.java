// Stand-in for the vendor's class com.valmenex.termius.libtermius.wrappers.options.ShellOptions
// (wrapper layer over the native SSH library, not obtainable): the terminal a shell asks for, the
// agent to forward, where the shell's output goes, and who hears the shell open and close.
package com.valmenex.termius.libtermius.wrappers.options;

import com.valmenex.termius.libtermius.PtyOptions;
import com.valmenex.termius.libtermius.SshClient;
import com.valmenex.termius.libtermius.wrappers.ShellSessionTransport;

import org.apache.sshd.client.channel.ChannelShell;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShellOptions {

    private final PtyOptions ptyOptions;
    private final SshClient.IAgentOptions agentOptions;
    private final ShellSessionTransport.IOnShellConnectionStateListener listener;
    private final ShellOutput output = new ShellOutput();
    private volatile ChannelShell remoteTerminal;

    public ShellOptions(PtyOptions ptyOptions, SshClient.IAgentOptions agentOptions,
                        ShellSessionTransport.IOnShellConnectionStateListener listener) {
        this.ptyOptions = ptyOptions;
        this.agentOptions = agentOptions;
        this.listener = listener;
    }

    /** The open shell channel, or null while none is open. */
    public ChannelShell getRemoteTerminal() {
        return remoteTerminal;
    }

    /** Where the shell's output goes; what came before it is set is handed on first. */
    public void setOutputStream(OutputStream outputStream) {
        output.setTarget(outputStream);
    }

    public PtyOptions getPtyOptions() {
        return ptyOptions;
    }

    public SshClient.IAgentOptions getAgentOptions() {
        return agentOptions;
    }

    public OutputStream getShellOutput() {
        return output;
    }

    public void onShellOpened(ChannelShell shell) {
        remoteTerminal = shell;
        listener.onShellConnected();
    }

    public void onShellClosed(int exitCode) {
        remoteTerminal = null;
        listener.onShellDisconnected(exitCode);
    }

    /** Holds output until the terminal gives its stream, then passes everything on. */
    private static final class ShellOutput extends OutputStream {
        private final ByteArrayOutputStream early = new ByteArrayOutputStream();
        private OutputStream target;

        synchronized void setTarget(OutputStream outputStream) {
            target = outputStream;
            if (target != null && early.size() > 0) {
                try {
                    early.writeTo(target);
                    target.flush();
                } catch (IOException ignored) {
                    // The terminal's stream is gone; what was held is dropped.
                }
                early.reset();
            }
        }

        @Override
        public synchronized void write(int b) throws IOException {
            if (target == null) {
                early.write(b);
            } else {
                target.write(b);
            }
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) throws IOException {
            if (target == null) {
                early.write(b, off, len);
            } else {
                target.write(b, off, len);
            }
        }

        @Override
        public synchronized void flush() throws IOException {
            if (target != null) {
                target.flush();
            }
        }
    }
}
