/*
 * Keeps the state of running sessions in maps keyed by one integer session id.
 * allocateNextTerminalSessionId registers the connection. connectTerminalSession makes a
 * SessionStarter, which stores the TerminalSession and its SshOptions and drives the connect.
 * close or forget later remove the id from those maps again. Transport events are posted to the
 * main thread before the options and the caller's callback hear them. Port forwarding and exec
 * take a separate path through connectOwn, with an SshClient that is never stored here. The static
 * helpers route a connection through a jump chain or a proxy, and close that chain afterwards.
 */
package com.valmenex.termius.libtermius.wrappers;

import android.os.Handler;
import android.os.Looper;

import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.PortForwardingRuleDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.valmenex.terminal.transport.common.base.BaseTransport;
import com.valmenex.termius.libtermius.Keygen;
import com.valmenex.termius.libtermius.ProxyOptions;
import com.valmenex.termius.libtermius.PtyOptions;
import com.valmenex.termius.libtermius.SshClient;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import callbacks.SessionCreatedCallback;
import chain.ChainHostResolver;
import core.App;
import listeners.ClientStateListener;
import colors.ColorSchemeProvider;
import logging.ErrorLogging;
import session.SnippetExecutionResult;
import session.TerminalSession;
import types.ConnectionType;

/**
 * The running sessions: gives each new session an id and its connection, connects terminal
 * sessions over SSH, and keeps snippet results by session.
 */
public class SessionManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same maps.
     */
    private static final SessionManager INSTANCE = new SessionManager();

    /**
     * The PTY size a new shell starts with: 80 columns by 24 rows.
     */
    private static final int COLUMNS = 80;
    private static final int ROWS = 24;
    private static final String PASSPHRASE_PROMPT = "Passphrase: ";

    /**
     * Package-private, so the same TerminalSession map is read here and written by SessionStarter
     * through this one storage object.
     */
    SessionStorageService mSessionStorageService = new SessionStorageService();

    /**
     * Starts at 1, and getAndIncrement gives every caller a distinct id even across threads. The 0
     * that port-forwarding and exec options carry therefore never matches a terminal session id,
     * unless the counter wraps.
     */
    private final AtomicInteger nextSessionId = new AtomicInteger(1);
    private final Map<Integer, ActiveConnection> activeConnections = new ConcurrentHashMap<>();
    /**
     * close and forget leave this map alone, so a snippet result stays retrievable after its
     * session is gone.
     */
    private final Map<Integer, SnippetExecutionResult> snippetResults = new ConcurrentHashMap<>();
    /**
     * Holds a session's options only from start until close or forget; disconnectTerminalSession
     * uses it to cancel a session that is still connecting.
     */
    private final Map<Integer, SshOptions> sessionOptions = new ConcurrentHashMap<>();
    /**
     * Every listener call below is posted here, so options and callbacks always run on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /** Registers a copy of the connection under a new session id, and returns the id. */
    public int allocateNextTerminalSessionId(Connection connection) {
        int sessionId = nextSessionId.getAndIncrement();
        ActiveConnection activeConnection = new ActiveConnection(connection);
        activeConnection.setId(sessionId);
        activeConnections.put(sessionId, activeConnection);
        return sessionId;
    }

    public ActiveConnection getActiveConnection(int sessionId) {
        // The history commands are copied in on every call, so the caller sees what has been read
        // so far. A connection without a TerminalSession (allocated but not started, or already
        // closed) comes back without them, or null if it was never allocated.
        ActiveConnection connection = activeConnections.get(sessionId);
        TerminalSession session = getTerminalSession(sessionId);
        // The session's list of the commands the server's history files gave (filled as they are read).
        if (connection != null && session != null) {
            connection.setHistoryCommands(session.getTransport().getHistoryCommands());
        }
        return connection;
    }

    /** The connections of the terminal sessions that run, in the order they were opened. */
    public List<ActiveConnection> getActiveTerminalConnection() {
        List<ActiveConnection> connections = new ArrayList<>();
        // Only ids that still have a terminal session are listed, so a connection allocated but
        // never started is left out.
        for (Integer sessionId : mSessionStorageService.mTerminalSessions.keySet()) {
            ActiveConnection connection = activeConnections.get(sessionId);
            if (connection != null) {
                connections.add(connection);
            }
        }
        // ConcurrentHashMap iteration order is unspecified; ids rise with allocation, so sorting
        // by id gives opening order, e.g. keys 3, 1, 2 come out as 1, 2, 3.
        connections.sort((a, b) -> Long.compare(a.getId(), b.getId()));
        return connections;
    }

    public TerminalSession getTerminalSession(int sessionId) {
        return mSessionStorageService.mTerminalSessions.get(sessionId);
    }

    public SnippetExecutionResult getSnippetExecutionResult(int sessionId) {
        return snippetResults.get(sessionId);
    }

    public void putSnippetExecutionResult(int sessionId, SnippetExecutionResult result) {
        snippetResults.put(sessionId, result);
    }

    /**
     * Opens an SSH shell for the session: the options ask the user what the connection needs, the
     * callback hears on the main thread whether it connected.
     */
    public void connectTerminalSession(Connection connection, ColorSchemeProvider colorSchemeProvider, int sessionId,
                                       SessionCreatedCallback callback, boolean isOnlySnippet) {
        // The starter both holds the session and is the listener the options report the user's
        // answers to, so it must exist before the options are built.
        SessionStarter starter = new SessionStarter(connection, sessionId, callback);
        SshOptions sshOptions = new SshOptions(connection, starter, sessionId, true);
        starter.start(sshOptions);
    }

    /** Connects the hosts of a jump chain one through the other, for the request's connection. */
    public void connectHostChainSession(ArrayList<Host> hosts, InfoActivityRequest request) {
        HostChainConnector.connect(hosts, request);
    }

    /**
     * Runs a port-forwarding rule: its host connects as a port-forwarding connection and the rule's
     * forwarding (0 local, 1 remote, 2 dynamic) stays open while the connection does.
     */
    public void startPortForwarding(PortForwardingRuleDBModel rule) {
        // A rule whose host no longer exists is dropped silently, with no failure reported.
        Host host = App.getInstance().getHostRepository().findHostById(rule.getHostId());
        if (host == null) {
            return;
        }
        host.getSafeSshProperties().setIsPortForwarding(true);
        // The options get session id 0 and a NoAnswers listener, so no terminal session is
        // registered for this connection.
        SshOptions options = new SshOptions(host, new HostChainConnector.NoAnswers(), 0, false);
        // Connecting and starting the forwarding block, so they run on a thread of their own; only
        // the outcome goes back to the main thread.
        new Thread(() -> {
            SshClient client = connectOwn(options, message -> mainHandler.post(() -> options.onFailed(message)));
            // A failed connect was already reported through the consumer passed to connectOwn.
            if (client == null) {
                return;
            }
            try {
                // Any type other than 0 or 1 takes the dynamic branch, which uses only the bind
                // address and local port.
                if (rule.getType() == 0) {
                    client.startLocalForwarding(rule.getBindAddress(), rule.getLocalPort(), rule.getHostname(), rule.getRemotePort());
                } else if (rule.getType() == 1) {
                    client.startRemoteForwarding(rule.getBindAddress(), rule.getLocalPort(), rule.getHostname(), rule.getRemotePort());
                } else {
                    client.startDynamicForwarding(rule.getBindAddress(), rule.getLocalPort());
                }
            } catch (Exception e) {
                // The client is closed before the failure is reported, so a connection whose
                // forwarding did not start is not left open.
                client.disconnect();
                mainHandler.post(() -> options.onFailed(e.getMessage()));
                return;
            }
            mainHandler.post(options::onSuccess);
        }, "ssh-port-forwarding").start();
    }

    /** Runs one command on the host over a connection of its own, closed afterwards; returns its output. */
    public String exec(Host host, String command) throws IOException {
        // A one-element array, because the lambda can only capture effectively final locals. The
        // listener writes the message into it. If connect fails without onFailed being called, the
        // IOException carries a null message.
        String[] failure = new String[1];
        SshClient client = connectOwn(new SshOptions(host, new HostChainConnector.NoAnswers(), 0, false),
                message -> failure[0] = message);
        if (client == null) {
            throw new IOException(failure[0]);
        }
        // The finally closes the connection even when exec throws, so each call leaves nothing
        // open.
        try {
            return client.exec(command);
        } finally {
            client.disconnect();
        }
    }

    /** Connects with the options outside any terminal session; null when it failed, told to onFailed. */
    private static SshClient connectOwn(SshOptions options, Consumer<String> onFailed) {
        // The listener is set before the client is made from these options. Only failures are
        // passed on; the boolean from connect already tells success.
        options.setOnClientStateChangedListener(new ClientStateListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onFailed(int code, int info, String message) {
                onFailed.accept(message);
            }
        });
        SshClient client = new SshClient(options);
        // connect returns only once it has succeeded or failed; on failure the caller gets null
        // and the message went to onFailed.
        return client.connect() ? client : null;
    }

    /** Closes the session's connection and forgets it; a session still connecting leaves the connection queue. */
    public void disconnectTerminalSession(int sessionId) {
        // Present only for a session started through SessionStarter.start and not yet closed or
        // forgotten.
        SshOptions options = sessionOptions.get(sessionId);
        if (options != null) {
            // Cancelled, as the connection flow's own cancel marks it: its failure stays silent.
            options.setCanceled(true);
            NewConnectionFlowActivity.drop(options);
        }
        // Local state goes before the queue is told, so anything the queue starts next cannot find
        // the dropped session.
        close(sessionId);
        NewConnectionFlowQueue.INSTANCE.onTerminalSessionDropped(sessionId);
    }

    private void close(int sessionId) {
        // The id leaves all three maps before the transport closes. Errors from disconnect are
        // reported but not rethrown, so dispose still runs.
        TerminalSession session = mSessionStorageService.mTerminalSessions.remove(sessionId);
        activeConnections.remove(sessionId);
        sessionOptions.remove(sessionId);
        if (session != null) {
            try {
                session.getTransport().disconnect();
            } catch (Exception e) {
                ErrorLogging.instance.report(e);
            }
            session.getTransport().dispose();
        }
    }

    /**
     * A host behind jump hosts connects once its chain forwards a port to it (true: the chain is
     * connecting, its end comes to the options' onChainConnected); else it goes through its SSH config's proxy.
     */
    public static boolean routeThroughChainOrProxy(Connection connection, SshOptions options) {
        // A connection with no host id skips the chain lookup and goes straight to the proxy
        // branch.
        ChainingHost chain = connection.getHostId() == null ? null
                : new ChainHostResolver(App.getInstance().getHostRepository(), App.getInstance().getGroupDBAdapter(),
                App.getInstance().getChainHostsDBAdapter(), new ChainHostResolver.ChainCallback() {
                }).buildChainForHost(connection.getHostId(), false);
        // A chain with no hosts counts as no chain. True tells the caller not to connect now; the
        // end of the chain arrives at onChainConnected.
        if (chain != null && !chain.getHostList().isEmpty()) {
            options.onPromptHostChain(chain);
            return true;
        }
        // Sets null when no proxy is configured, which clears any proxy set before.
        options.setProxyOptions(proxyOptions(connection));
        return false;
    }

    /** The connection goes to the port the chain forwards to its host, whose key is checked under its own address. */
    public static void useChain(SshOptions options, Integer chainSessionId, int lastHostPort) {
        // The origin must be saved before host and port are overwritten. For example, a host on
        // port 22 reached through a chain forwarding to local port 50022 connects to
        // LOCAL_ADDRESS:50022, while the origin keeps the host and "22".
        options.setOriginHost(options.getHost());
        options.setOriginPort(String.valueOf(options.getPort()));
        options.setHostChainSessionId(chainSessionId);
        options.setHostAddress(HostChainConnector.LOCAL_ADDRESS);
        options.setPort(lastHostPort);
    }

    /** Closes the jump hosts' connections the options went through, if any. */
    public static void closeChain(SshOptions options) {
        // Only options that went through useChain carry a chain id, so direct and proxied
        // connections do nothing here.
        Integer chainId = options.getHostChainSessionId();
        if (chainId != null) {
            HostChainConnector.disconnect(chainId);
        }
    }

    /** The proxy the connection's SSH config names, with its identity's login, or null. */
    private static ProxyOptions proxyOptions(Connection connection) {
        // Missing proxy id or missing proxy row gives null. A proxy without an identity, or with a
        // missing one, gives null username and password.
        Long proxyId = connection.getSafeSshProperties().getProxyId();
        ProxyDBModel proxy = proxyId == null ? null : App.getInstance().getProxyDBAdapter().getItemByLocalId(proxyId);
        if (proxy == null) {
            return null;
        }
        IdentityDBModel identity = proxy.getIdentityId() == null ? null
                : App.getInstance().getIdentityDBAdapter().getItemByLocalId(proxy.getIdentityId());
        return new ProxyOptions(proxy.getType(), proxy.getHost(), proxy.getPort(),
                identity == null ? null : identity.getUsername(), identity == null ? null : identity.getPassword());
    }

    /**
     * Unlike close, the transport is left untouched; used after it has already disconnected or
     * failed.
     */
    private void forget(int sessionId) {
        mSessionStorageService.mTerminalSessions.remove(sessionId);
        activeConnections.remove(sessionId);
        sessionOptions.remove(sessionId);
    }

    /** One session's start: its transport, and the user's answers that change how it connects. */
    private final class SessionStarter implements SshOptions.LibTermiusResultListener {
        private final Connection connection;
        private final int sessionId;
        private final SessionCreatedCallback callback;
        /**
         * Set by start; every other method reads it, so start must run first.
         */
        private SshOptions sshOptions;
        private TerminalSession session;

        SessionStarter(Connection connection, int sessionId, SessionCreatedCallback callback) {
            this.connection = connection;
            this.sessionId = sessionId;
            this.callback = callback;
        }

        void start(SshOptions options) {
            sshOptions = options;
            // The transport advertises xterm-256color with the fixed starting size.
            ShellSessionTransport transport = new ShellSessionTransport(options, null,
                    new PtyOptions("xterm-256color", COLUMNS, ROWS), true, true);
            session = new TerminalSession(connection, transport);
            options.setSession(session);
            // Registered before connecting, so disconnectTerminalSession can find and cancel a
            // session that is still connecting.
            mSessionStorageService.mTerminalSessions.put(sessionId, session);
            sessionOptions.put(sessionId, options);
            // The listener is in place before connectOrAskPassphrase, so no early event is missed.
            transport.setTransportListener(new BaseTransport.TransportListener() {
                @Override
                public void onConnected() {
                    mainHandler.post(() -> {
                        options.onSuccess();
                        callback.onSessionConnected(session);
                    });
                }

                @Override
                public void onDisconnected() {
                    // The chain closes and the state is forgotten before the callback, so the
                    // callback already finds no session for this id.
                    mainHandler.post(() -> {
                        closeChain();
                        forget(sessionId);
                        callback.onSessionDisconnected(session);
                    });
                }

                @Override
                public void onFail(int code, int info, String message) {
                    // The options hear the failure first, then the callback gets the code; the
                    // chain and state are cleared last.
                    mainHandler.post(() -> {
                        options.onFailed(message);
                        callback.onSessionConnectFailed(code);
                        closeChain();
                        forget(sessionId);
                    });
                }

                @Override
                public void onMetadata() {
                }
            });
            connectOrAskPassphrase();
        }

        /** An encrypted key that its saved passphrase does not open is asked for first; the answer comes to onSetPassphrase. */
        private void connectOrAskPassphrase() {
            SshOptions options = sshOptions;
            String key = options.getPrivateKey();
            // An encrypted key that the saved passphrase does not open stops here at the prompt.
            // Each answer re-enters this method through onSetPassphrase, so the prompt repeats
            // until a passphrase works or the user cancels.
            if (Keygen.checkPrivateKeyEncrypted(key) && !Keygen.checkPrivateKeyEncryptedWithPassword(key, options.getPassphrase())) {
                options.onPromptPassphrase(PASSPHRASE_PROMPT);
                return;
            }
            if (routeThroughChainOrProxy(connection, options)) {
                return;
            }
            try {
                // Only exceptions thrown while starting the connect land in the catch; failures
                // reported later come through onFail.
                session.getTransport().connect();
            } catch (Exception e) {
                failConnect(e);
            }
        }

        /** A connect that threw fails the session: its flow shows the failure, its chain closes and it is forgotten. */
        private void failConnect(Exception e) {
            // Reported at once; the user-visible part and the cleanup are posted to the main
            // thread like the transport events.
            ErrorLogging.instance.report(e);
            mainHandler.post(() -> {
                sshOptions.onFailed(e.getMessage());
                closeChain();
                forget(sessionId);
            });
        }

        /** The jump hosts this session went through are not needed once it ends. */
        private void closeChain() {
            SessionManager.closeChain(sshOptions);
        }

        @Override
        public void onSetIdentity(Identity identity) {
            // A null identity leaves the username and password as they were.
            if (identity != null) {
                sshOptions.setUsername(identity.getUsername());
                sshOptions.setPassword(identity.getPassword());
            }
        }

        @Override
        public void onRetry(Integer failedSessionId) {
            // The queue hears that this attempt finished before a new start for the same
            // connection is enqueued.
            NewConnectionFlowQueue.INSTANCE.onFinishTerminalSessionConnecting();
            TerminalConnectionManager.enqueueStartTerminalSession(connection);
        }

        @Override
        public void onCancel() {
            // close does not touch the chain, so it is closed separately before the queue is told.
            close(sessionId);
            closeChain();
            NewConnectionFlowQueue.INSTANCE.onFinishTerminalSessionConnecting();
        }

        @Override
        public void onSetPassphrase(String passphrase) {
            sshOptions.setPassphrase(passphrase);
            connectOrAskPassphrase();
        }

        @Override
        public void onConnectionTypeSelected(ConnectionType connectionType, int port, boolean useMosh, String moshCommand) {
            sshOptions.setPort(port);
        }

        @Override
        public void onChainConnected(Integer chainSessionId, int lastHostPort) {
            // Same connect and failure handling as the direct path, now aimed at the port the
            // chain forwards.
            useChain(sshOptions, chainSessionId, lastHostPort);
            try {
                session.getTransport().connect();
            } catch (Exception e) {
                failConnect(e);
            }
        }

        @Override
        public void onStartupSnippetVariablesChanged() {
        }
    }
}
