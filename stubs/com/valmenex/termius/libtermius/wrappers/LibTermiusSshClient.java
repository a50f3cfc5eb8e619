// Stand-in for the vendor's class com.valmenex.termius.libtermius.wrappers.LibTermiusSshClient
// (wrapper layer over the native SSH library, not obtainable): one SSH connection with its
// interactive shell and the exec commands queued beside it, over the native SshClient stand-in.
package com.valmenex.termius.libtermius.wrappers;

import com.valmenex.terminal.transport.common.base.BaseTransport;
import com.valmenex.termius.libtermius.SshClient;
import com.valmenex.termius.libtermius.wrappers.arch.CliDetectExecCommand;
import com.valmenex.termius.libtermius.wrappers.arch.ExecCommand;
import com.valmenex.termius.libtermius.wrappers.arch.FetchHistoryExecCommand;
import com.valmenex.termius.libtermius.wrappers.arch.OsDetectExecCommand;
import com.valmenex.termius.libtermius.wrappers.options.ShellOptions;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import org.apache.sshd.client.channel.ChannelShell;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import listeners.ClientStateListener;
import logging.ErrorLogging;
import types.OsType;

public class LibTermiusSshClient {

    private final SshOptions sshOptions;
    private final SshClient client;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ssh-client");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicBoolean shellStarted = new AtomicBoolean();
    private volatile ShellOptions shellOptions;
    private volatile List<ExecCommand> execCommands = Collections.emptyList();
    private volatile Map<String, String> envVariables = Collections.emptyMap();
    private volatile BaseTransport.ConnectionLogger logger;

    public LibTermiusSshClient(SshOptions sshOptions) {
        this.sshOptions = sshOptions;
        this.client = new SshClient(sshOptions);
        sshOptions.setOptionsListener(this);
    }

    public ShellOptions getShellOptions() {
        return shellOptions;
    }

    public void setShellOptions(ShellOptions shellOptions) {
        this.shellOptions = shellOptions;
    }

    public void setExecCommandsQueue(List<ExecCommand> commands) {
        execCommands = new ArrayList<>(commands);
    }

    public void setOnClientStateChangedListener(ClientStateListener listener) {
        sshOptions.setOnClientStateChangedListener(listener);
    }

    public void setEnvVariables(Map<String, String> env) {
        envVariables = env == null ? Collections.emptyMap() : new HashMap<>(env);
    }

    /** Connects on the client's own thread; the options hear how it went. */
    public void connect() {
        worker.execute(client::connect);
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public boolean canRunMultipleChannels() {
        return sshOptions.getCanUseMultipleChannels();
    }

    /**
     * Runs the queued exec commands, one after another, on channels beside the shell; returns once
     * they have run, so what they tell is known before the connection is reported.
     */
    public void runExecCommands() {
        for (ExecCommand command : execCommands) {
            try {
                command.onOutput(client.exec(command.getCommand()));
            } catch (IOException | RuntimeException e) {
                // The connection may close while a command runs.
                ErrorLogging.instance.report(e);
            }
        }
    }

    /** What the server told on connecting is already at hand; the callback runs on the client's thread. */
    public void requestMetaData(Runnable onReady) {
        worker.execute(onReady);
    }

    /** Called by the options once authenticated: opens the shell, if this client has one. */
    public void onConnected() {
        ShellOptions options = shellOptions;
        if (options == null || !shellStarted.compareAndSet(false, true)) {
            return;
        }
        Map<String, String> environment = new HashMap<>();
        if (sshOptions.getEnvironmentVariables() != null) {
            environment.putAll(sshOptions.getEnvironmentVariables());
        }
        environment.putAll(envVariables);
        try {
            ChannelShell shell = client.openShell(options.getPtyOptions(), options.getAgentOptions(), environment,
                    options.getShellOutput(), exitStatus -> {
                        options.onShellClosed(exitStatus);
                        if (sshOptions.autoDisconnect()) {
                            forceClose();
                        }
                    });
            options.onShellOpened(shell);
        } catch (IOException e) {
            sshOptions.onError(SshClient.ERROR_TYPE_CHANNEL, 0, e.getMessage());
            forceClose();
        }
    }

    /** Called by the options when the connection ends or fails. */
    public void onDisconnected() {
        shellStarted.set(false);
    }

    /** A shell client has no SFTP settings; the options read this to name failed connections. */
    public Object getSftpOptions() {
        return null;
    }

    public void resizeTerminal(int columns, int rows) throws IOException {
        ChannelShell shell = remoteTerminal();
        if (shell != null) {
            shell.sendWindowChange(columns, rows);
        }
    }

    public void write(byte[] bytes) {
        ChannelShell shell = remoteTerminal();
        if (shell == null) {
            return;
        }
        try {
            OutputStream input = shell.getInvertedIn();
            input.write(bytes);
            input.flush();
        } catch (IOException e) {
            ErrorLogging.instance.report(e);
        }
    }

    public List<String> getHistoryCommands() {
        for (ExecCommand command : execCommands) {
            if (command instanceof FetchHistoryExecCommand) {
                return ((FetchHistoryExecCommand) command).getCommands();
            }
        }
        return Collections.emptyList();
    }

    /** The user's shell as detected, or null when no detection ran. */
    public CliDetectExecCommand.CliType getCliType() {
        for (ExecCommand command : execCommands) {
            if (command instanceof CliDetectExecCommand) {
                return ((CliDetectExecCommand) command).getCliType();
            }
        }
        return null;
    }

    /** The server's system as detected, or unknown when no detection ran. */
    public OsType getOSType() {
        for (ExecCommand command : execCommands) {
            if (command instanceof OsDetectExecCommand) {
                return OsType.fromKernelName(((OsDetectExecCommand) command).getOsName());
            }
        }
        return OsType.unknown;
    }

    public BaseTransport.ConnectionLogger getLogger() {
        return logger;
    }

    public void setLogger(BaseTransport.ConnectionLogger logger) {
        this.logger = logger;
    }

    public void forceClose() {
        client.disconnect();
    }

    public void dispose() {
        forceClose();
        worker.shutdown();
    }

    private ChannelShell remoteTerminal() {
        ShellOptions options = shellOptions;
        return options == null ? null : options.getRemoteTerminal();
    }
}
