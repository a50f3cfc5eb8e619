/*
 * Adapts a LibTermiusSshClient to the BaseTransport contract for an SSH shell session. The
 * constructor gives the client shell options whose listener forwards a shell start to the
 * client-state listener. It also queues optional exec commands and then registers that
 * client-state listener. Connect, write, resize and the getters all delegate to the same client. A
 * connection is announced only once a remote terminal exists; without one, only metadata is
 * requested and onMetadata is notified. Exit codes from a closing shell go to the session's
 * snippet execution result, if one was registered.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.valmenex.terminal.transport.common.base.BaseTransport;
import com.valmenex.termius.libtermius.PtyOptions;
import com.valmenex.termius.libtermius.SshClient;
import com.valmenex.termius.libtermius.wrappers.arch.CliDetectExecCommand;
import com.valmenex.termius.libtermius.wrappers.arch.ExecCommand;
import com.valmenex.termius.libtermius.wrappers.arch.FetchHistoryExecCommand;
import com.valmenex.termius.libtermius.wrappers.arch.OsDetectExecCommand;
import com.valmenex.termius.libtermius.wrappers.options.ShellOptions;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import listeners.ClientStateListener;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import logging.ErrorLogging;

import types.OsType;
import types.TerminalSessionType;
import types.TransportType;

import session.SnippetExecutionResult;

public class ShellSessionTransport extends BaseTransport {

    /**
     * Reached both from the client and from onShellConnected below. With a remote terminal
     * present, the queued exec commands run first, and only when the client can open several
     * channels; connected is announced either way. Without a remote terminal, onConnected is never
     * announced from here, only onMetadata after the metadata request completes.
     */
    private ClientStateListener mClientStateChanged = new ClientStateListener() {
        @Override
        public void onConnected() {
            ShellOptions shellOptions = mShellClient.getShellOptions();
            if (shellOptions != null && shellOptions.getRemoteTerminal() != null) {
                if (mShellClient.canRunMultipleChannels()) {
                    mShellClient.runExecCommands();
                }
                ShellSessionTransport.this.notifyOnConnected();
            } else {
                mShellClient.requestMetaData(() -> ShellSessionTransport.this.notifyOnMetadata());
            }
        }

        @Override
        public void onDisconnected() {
            notifyOnDisconnected();
        }

        @Override
        public void onFailed(int code, int info, String message) {
            ShellSessionTransport.this.notifyOnFail(code, info, message);
        }
    };
	/**
	 * The single client every method delegates to; created in the constructor and never
	 * reassigned.
	 */
	private LibTermiusSshClient mShellClient;

	public ShellSessionTransport(SshOptions sshOptions, SshClient.IAgentOptions agentOptions, PtyOptions ptyOptions, boolean detectOs, boolean detectShell) {
		super(TransportType.SSH);
		mShellClient = new LibTermiusSshClient(sshOptions);
        mShellClient.setShellOptions(new ShellOptions(ptyOptions, agentOptions, new IOnShellConnectionStateListener() {
            @Override
            public void onShellConnected() {
                mClientStateChanged.onConnected();
            }

            @Override
            public void onShellDisconnected(int exitCode) {
                // The session id from the SSH options keys the result that
                // TerminalConnectionManager registers when a startup snippet is set; when none was
                // registered, the exit code is dropped.
                int id = sshOptions.getSessionId();
                SnippetExecutionResult executionResult = SessionManager.getInstance().getSnippetExecutionResult(id);
                if (executionResult != null) {
                    executionResult.setExitCode(exitCode);
                }
            }
        }));
        // Queue order is OS detection, then CLI detection, then history fetch; with both flags
        // false the queue is empty.
        List<ExecCommand> execCommands = new ArrayList<>();
        if (detectOs) {
            execCommands.add(new OsDetectExecCommand());
        }
        if (detectShell) {
            execCommands.add(new CliDetectExecCommand());
            execCommands.add(new FetchHistoryExecCommand());
        }
        mShellClient.setExecCommandsQueue(execCommands);
        mShellClient.setOnClientStateChangedListener(mClientStateChanged);
	}

	@Override
	public void connect() throws Exception {
		mShellClient.connect();
	}

    @Override
    public boolean isConnected() {
        // A connected client without a remote terminal (the metadata-only case) reports false
        // here.
        return mShellClient.isConnected() && mShellClient.getShellOptions() != null &&
                mShellClient.getShellOptions().getRemoteTerminal() != null;
    }

    @Override
	public void disconnect() throws Exception {
		mShellClient.forceClose();
	}

    @Override
    public void dispose() {
        mShellClient.dispose();
    }

    @Override
	public List<String> getHistoryCommands() {
		return mShellClient.getHistoryCommands();
	}

	@Override
    public ConnectionLogger getLogger() {
        return mShellClient.getLogger();
    }

	@Override
	public OsType getOSType() {
		return mShellClient.getOSType();
	}

	@Override
	public String getShellType() {
		return mShellClient.getCliType().name();
	}

	@Override
	protected void onTerminalSessionTypeUpdate(TerminalSessionType terminalSessionType) {
	}

	@Override
    protected boolean resizeImpl(int rows, int columns, int width, int height) {
        try {
            // The client takes columns before rows, the reverse of this method's parameters; pixel
            // width and height are not passed on. Any exception is reported and turned into a
            // false result.
            mShellClient.resizeTerminal(columns, rows);
            return true;
        } catch (Exception e) {
            ErrorLogging.instance.report(e);
        }
        return false;
    }

	public void setEnvVariables(Map<String, String> env) {
        mShellClient.setEnvVariables(env);
	}

	@Override
	public void setLogger(ConnectionLogger logger) {
		mShellClient.setLogger(logger);
	}

	@Override
	public void setOutputStream(OutputStream outputStream) {
		// Shell options are always set by the constructor, so this reaches the stream setter once
		// the transport exists.
		mShellClient.getShellOptions().setOutputStream(outputStream);
	}

	@Override
	public void write(byte[] bytes) {
        mShellClient.write(bytes);
	}

    @Override
    protected void notifyOnConnected() {
        super.notifyOnConnected();
    }

    /**
     * Callback the shell options use to report a shell start and, on close, its exit code.
     */
    public interface IOnShellConnectionStateListener {
        void onShellConnected();

        void onShellDisconnected(int exitCode);
    }
}
