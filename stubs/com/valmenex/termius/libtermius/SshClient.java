// Stand-in for the vendor's native SSH library class com.valmenex.termius.libtermius.SshClient
// (JNI, not obtainable): an SSH connection driven by the app's ISshOptions (address, credentials,
// known hosts, and callbacks the app answers later), done with Apache MINA SSHD 2.20.1: connect,
// host-key check, authentication, shell and exec channels, SFTP.
package com.valmenex.termius.libtermius;

import org.apache.sshd.agent.SshAgent;
import org.apache.sshd.agent.SshAgentFactory;
import org.apache.sshd.agent.SshAgentKeyConstraint;
import org.apache.sshd.agent.SshAgentServer;
import org.apache.sshd.client.auth.keyboard.UserAuthKeyboardInteractiveFactory;
import org.apache.sshd.client.auth.keyboard.UserInteraction;
import org.apache.sshd.client.auth.password.UserAuthPasswordFactory;
import org.apache.sshd.client.auth.pubkey.KeyAgentIdentity;
import org.apache.sshd.client.auth.pubkey.PublicKeyAuthenticationReporter;
import org.apache.sshd.client.auth.pubkey.PublicKeyIdentity;
import org.apache.sshd.client.auth.pubkey.UserAuthPublicKey;
import org.apache.sshd.client.auth.pubkey.UserAuthPublicKeyFactory;
import org.apache.sshd.client.channel.ChannelExec;
import org.apache.sshd.client.channel.ChannelShell;
import org.apache.sshd.client.channel.ClientChannelEvent;
import org.apache.sshd.client.session.ClientConnectionServiceFactory;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.client.session.ClientUserAuthService;
import org.apache.sshd.common.FactoryManager;
import org.apache.sshd.common.Service;
import org.apache.sshd.common.ServiceFactory;
import org.apache.sshd.common.SshException;
import org.apache.sshd.common.channel.ChannelFactory;
import org.apache.sshd.common.channel.PtyChannelConfiguration;
import org.apache.sshd.common.channel.PtyMode;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.OpenSshCertificate;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.config.keys.PublicKeyEntryResolver;
import org.apache.sshd.common.session.ConnectionService;
import org.apache.sshd.common.session.Session;
import org.apache.sshd.common.session.SessionContext;
import org.apache.sshd.common.session.SessionListener;
import org.apache.sshd.common.util.buffer.ByteArrayBuffer;
import org.apache.sshd.common.util.net.SshdSocketAddress;
import org.apache.sshd.core.CoreModuleProperties;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.client.SftpClientFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.interfaces.ECKey;
import java.time.Duration;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SshClient {

    /** What the app gives the library for one connection, and the callbacks it answers. */
    public interface ISshOptions {
        Map<String, String> getEnvironmentVariables();

        boolean enableLogging();

        boolean autoDisconnect();

        int getPort();

        ProxyOptions getProxyOptions();

        /** 0 = any address of the host, 1 = IPv4 only, 2 = IPv6 only. */
        int getAddressType();

        boolean showSessionInfo();

        String getHost();

        String getUsername();

        String getPassword();

        String getPassphrase();

        String getPrivateKey();

        /** A biometric key's public half, or a certificate for the private key. */
        String getPublicKey();

        /** Seconds between keep-alive messages; 0 sends none. */
        int getKeepaliveInterval();

        /** Non-zero: keep-alive messages ask the server to reply. */
        int getKeepaliveWantReply();

        /** Known hosts, one "[host]:port keytype base64" line each. */
        String[] getKnownhosts();

        KnownhostAlias getKnownhostAlias();

        /** Decodes text the server sent, in the connection's charset. */
        String encodeMessage(byte[] bytes);

        void onConnect();

        void onDisconnect();

        void onError(int errorType, int errorCode, String errorMessage);

        void onLogMessage(int level, int type, String message);

        void onAuthInfo(int type, int state);

        void onAuthInteractive(AuthInteractiveRequest request);

        void onSignRequest(SignRequest request);

        void onDisconnectMessageReceived(int reason, String message, String lang);

        void onSessionInfo(SshSessionInfo info);

        void onKnownhostsRequest(KnownhostsRequest request);

        void onKeyboardInteractive(KeyboardInteractiveRequest request);
    }

    /** Asks a shell to forward the SSH agent. Agent forwarding is not done by this stand-in. */
    public interface IAgentOptions {
    }

    public static final int ERROR_TYPE_CONNECTION = 1;
    public static final int ERROR_TYPE_HOSTKEY = 2;
    public static final int ERROR_TYPE_AUTH = 3;
    public static final int ERROR_TYPE_CHANNEL = 4;

    public static final int LOG_LEVEL_INFO = 0;
    public static final int LOG_LEVEL_ERROR = 2;
    public static final int LOG_TYPE_CONNECTION = 0;

    public static final int AUTH_INFO_TYPE_RESULT = 0;
    public static final int AUTH_STATE_FAILED = 0;
    public static final int AUTH_STATE_SUCCEEDED = 1;

    private static final String PUBLICKEY = "publickey";
    private static final String KEYBOARD_INTERACTIVE = "keyboard-interactive";
    private static final String PASSWORD = "password";
    private static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(30);
    private static final Duration CHANNEL_TIMEOUT = Duration.ofSeconds(30);

    private final ISshOptions options;
    private final Set<PendingAnswer<?>> pending = ConcurrentHashMap.newKeySet();
    private final AtomicBoolean connected = new AtomicBoolean();
    private volatile org.apache.sshd.client.SshClient client;
    private volatile ClientSession session;
    private volatile boolean hostKeyRefused;
    private volatile boolean authCancelled;
    private AuthInteractiveRequest.Answer stashedAnswer;
    // A public key the app answered a key request with (a biometric key): tried next, signed through onSignRequest.
    private volatile PublicKey chosenAgentKey;

    private ProxyRelay relay;

    public SshClient(ISshOptions options) {
        this.options = options;
    }

    /**
     * Connects, checks the host key and authenticates, asking the app through the options'
     * callbacks where needed; blocks until done. Reports onSessionInfo and onConnect, or onError
     * (and then returns false).
     */
    public boolean connect() {
        try {
            client = org.apache.sshd.client.SshClient.setUpDefaultClient();
            client.setServiceFactories(Arrays.asList(new AuthServiceFactory(), ClientConnectionServiceFactory.INSTANCE));
            client.setServerKeyVerifier(this::verifyServerKey);
            client.setUserInteraction(new Interaction());
            client.setUserAuthFactories(Arrays.asList(new ChosenKeyAuthFactory(),
                    UserAuthKeyboardInteractiveFactory.INSTANCE, UserAuthPasswordFactory.INSTANCE));
            // The server's forwarded-tcpip channels of a remote forwarding are taken.
            client.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
            int keepalive = options.getKeepaliveInterval();
            if (keepalive > 0) {
                CoreModuleProperties.HEARTBEAT_INTERVAL.set(client, Duration.ofSeconds(keepalive));
                if (options.getKeepaliveWantReply() != 0) {
                    CoreModuleProperties.HEARTBEAT_REPLY_WAIT.set(client, Duration.ofSeconds(keepalive));
                }
            }
            String publicKey = options.getPublicKey();
            boolean hasPrivateKey = !isEmpty(options.getPrivateKey());
            if (!hasPrivateKey && !isEmpty(publicKey)) {
                client.setAgentFactory(new SigningAgentFactory(parsePublicKey(publicKey)));
            }
            client.addSessionListener(new Listener());
            client.start();

            log(LOG_LEVEL_INFO, "Connecting to " + options.getHost() + ":" + options.getPort());
            ProxyOptions proxy = options.getProxyOptions();
            SocketAddress address;
            if (proxy != null) {
                relay = new ProxyRelay(proxy, options.getHost(), options.getPort());
                address = relay.getAddress();
            } else {
                address = resolveAddress();
            }
            session = client.connect(options.getUsername(), address).verify(CONNECT_TIMEOUT).getSession();
            if (hasPrivateKey) {
                KeyPair keyPair = Keygen.load(options.getPrivateKey(), options.getPassphrase());
                if (keyPair != null) {
                    PublicKey certificate = isEmpty(publicKey) ? null : parsePublicKey(publicKey);
                    session.addPublicKeyIdentity(certificate instanceof OpenSshCertificate
                            ? new KeyPair(certificate, keyPair.getPrivate()) : keyPair);
                }
            }
            if (!isEmpty(options.getPassword())) {
                session.addPasswordIdentity(options.getPassword());
            }
            session.auth().verify();
            if (options.showSessionInfo()) {
                options.onSessionInfo(new SshSessionInfo(session.getServerVersion()));
            }
            options.onAuthInfo(AUTH_INFO_TYPE_RESULT, AUTH_STATE_SUCCEEDED);
            log(LOG_LEVEL_INFO, "Authenticated as " + options.getUsername());
            connected.set(true);
            options.onConnect();
            return true;
        } catch (Exception e) {
            int type = hostKeyRefused ? ERROR_TYPE_HOSTKEY
                    : session != null && !session.isAuthenticated() ? ERROR_TYPE_AUTH : ERROR_TYPE_CONNECTION;
            if (type == ERROR_TYPE_AUTH) {
                options.onAuthInfo(AUTH_INFO_TYPE_RESULT, AUTH_STATE_FAILED);
            }
            int code = e instanceof SshException ? ((SshException) e).getDisconnectCode() : 0;
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            log(LOG_LEVEL_ERROR, message);
            close();
            options.onError(type, code, message);
            return false;
        }
    }

    public boolean isConnected() {
        ClientSession current = session;
        return connected.get() && current != null && current.isOpen();
    }

    /**
     * Opens a shell with a terminal; what it prints goes to output. The listener hears when it
     * closes, with the exit status (-1 when the server sent none).
     */
    public ChannelShell openShell(PtyOptions ptyOptions, IAgentOptions agentOptions, Map<String, String> environment,
                                  OutputStream output, ShellCloseListener listener) throws IOException {
        PtyChannelConfiguration pty = new PtyChannelConfiguration();
        if (ptyOptions != null) {
            pty.setPtyType(ptyOptions.getTerminalType());
            pty.setPtyColumns(ptyOptions.getColumns());
            pty.setPtyLines(ptyOptions.getRows());
        }
        // A terminal's usual line settings: Enter (CR) ends a line, output lines end in CR LF, and
        // what is typed is echoed.
        Map<PtyMode, Integer> modes = new EnumMap<>(PtyMode.class);
        modes.putAll(pty.getPtyModes());
        modes.put(PtyMode.ICRNL, 1);
        modes.put(PtyMode.ONLCR, 1);
        modes.put(PtyMode.ECHO, 1);
        pty.setPtyModes(modes);
        ChannelShell shell = session.createShellChannel(pty,
                environment == null ? Collections.emptyMap() : environment);
        shell.setOut(output);
        shell.setRedirectErrorStream(true);
        shell.open().verify(CHANNEL_TIMEOUT);
        Thread waiter = new Thread(() -> {
            shell.waitFor(EnumSet.of(ClientChannelEvent.CLOSED), 0L);
            Integer status = shell.getExitStatus();
            listener.onShellClosed(status == null ? -1 : status);
        }, "ssh-shell-waiter");
        waiter.setDaemon(true);
        waiter.start();
        return shell;
    }

    /** Hears a shell close. */
    public interface ShellCloseListener {
        void onShellClosed(int exitStatus);
    }

    /** Runs a command on its own channel and gives back what it printed, decoded by the options. */
    public String exec(String command) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (ChannelExec exec = session.createExecChannel(command)) {
            exec.setOut(output);
            exec.setErr(new ByteArrayOutputStream());
            exec.open().verify(CHANNEL_TIMEOUT);
            exec.waitFor(EnumSet.of(ClientChannelEvent.CLOSED), 0L);
        }
        return options.encodeMessage(output.toByteArray());
    }

    /**
     * Forwards a new port on 127.0.0.1 to host:port through this connection (a jump host's hop);
     * returns the local port.
     */
    public int startLocalForwarding(String host, int port) throws IOException {
        return startLocalForwarding("127.0.0.1", 0, host, port);
    }

    /** Forwards bindAddress:localPort (0: any free port) to host:port; returns the local port. */
    public int startLocalForwarding(String bindAddress, int localPort, String host, int port) throws IOException {
        return session.startLocalPortForwarding(new SshdSocketAddress(bindAddress, localPort),
                new SshdSocketAddress(host, port)).getPort();
    }

    /** Forwards the server's bindAddress:remotePort back to host:port as seen from here. */
    public void startRemoteForwarding(String bindAddress, int remotePort, String host, int port) throws IOException {
        session.startRemotePortForwarding(new SshdSocketAddress(bindAddress, remotePort), new SshdSocketAddress(host, port));
    }

    /** A SOCKS proxy on bindAddress:localPort whose connections go out from the server. */
    public void startDynamicForwarding(String bindAddress, int localPort) throws IOException {
        session.startDynamicPortForwarding(new SshdSocketAddress(bindAddress, localPort));
    }

    public SftpClient openSftp() throws IOException {
        return SftpClientFactory.instance().createSftpClient(session);
    }

    /** Closes the connection; requests still waiting for the app are cancelled. */
    public void disconnect() {
        close();
    }

    private void close() {
        for (PendingAnswer<?> answer : pending) {
            answer.cancel();
        }
        pending.clear();
        ClientSession current = session;
        if (current != null) {
            current.close(true);
        }
        org.apache.sshd.client.SshClient currentClient = client;
        if (currentClient != null) {
            currentClient.stop();
        }
        ProxyRelay currentRelay = relay;
        if (currentRelay != null) {
            currentRelay.close();
        }
    }

    private SocketAddress resolveAddress() throws IOException {
        int addressType = options.getAddressType();
        if (addressType == 0) {
            return new InetSocketAddress(options.getHost(), options.getPort());
        }
        for (InetAddress address : InetAddress.getAllByName(options.getHost())) {
            if (addressType == 1 ? address instanceof Inet4Address : address instanceof Inet6Address) {
                return new InetSocketAddress(address, options.getPort());
            }
        }
        throw new IOException("No " + (addressType == 1 ? "IPv4" : "IPv6") + " address for " + options.getHost());
    }

    private <T> T ask(PendingAnswer<T> answer, Runnable askApp) {
        pending.add(answer);
        try {
            askApp.run();
            return answer.await();
        } finally {
            pending.remove(answer);
        }
    }

    private void log(int level, String message) {
        if (options.enableLogging()) {
            options.onLogMessage(level, LOG_TYPE_CONNECTION, message);
        }
    }

    // Host key check

    private boolean verifyServerKey(ClientSession clientSession, SocketAddress remoteAddress, PublicKey serverKey) {
        KnownhostAlias alias = options.getKnownhostAlias();
        String host = alias != null ? alias.getHost() : options.getHost();
        String port = alias != null ? alias.getPort() : String.valueOf(options.getPort());
        KnownhostsRequest request = new KnownhostsRequest(PublicKeyEntry.toString(serverKey),
                KeyUtils.getFingerPrint(serverKey), KeyUtils.getKeyType(serverKey),
                checkKnownHost(host, port, serverKey), alias);
        if (request.getCheckResult() == KnownhostsRequest.CHECK_MATCH) {
            options.onKnownhostsRequest(request);
            return true;
        }
        boolean accepted = Boolean.TRUE.equals(ask(request.pending(), () -> options.onKnownhostsRequest(request)));
        hostKeyRefused = !accepted;
        return accepted;
    }

    private int checkKnownHost(String host, String port, PublicKey serverKey) {
        String[] knownHosts;
        try {
            knownHosts = options.getKnownhosts();
        } catch (RuntimeException e) {
            return KnownhostsRequest.CHECK_FAILURE;
        }
        if (knownHosts == null) {
            return KnownhostsRequest.CHECK_NOTFOUND;
        }
        String bracketed = "[" + host + "]:" + port;
        boolean hostKnown = false;
        for (String line : knownHosts) {
            if (line == null) {
                continue;
            }
            String[] parts = line.trim().split("\\s+", 2);
            if (parts.length < 2) {
                continue;
            }
            List<String> names = Arrays.asList(parts[0].split(","));
            if (!names.contains(bracketed) && !("22".equals(port) && names.contains(host))) {
                continue;
            }
            hostKnown = true;
            try {
                if (KeyUtils.compareKeys(parsePublicKey(parts[1]), serverKey)) {
                    return KnownhostsRequest.CHECK_MATCH;
                }
            } catch (IOException | RuntimeException e) {
                // An unreadable stored key counts as a different one.
            }
        }
        return hostKnown ? KnownhostsRequest.CHECK_MISMATCH : KnownhostsRequest.CHECK_NOTFOUND;
    }

    private static PublicKey parsePublicKey(String line) throws IOException {
        try {
            return PublicKeyEntry.parsePublicKeyEntry(line.trim())
                    .resolvePublicKey(null, null, PublicKeyEntryResolver.FAILING);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Unreadable public key", e);
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    // Authentication

    /** The server's user-auth service, kept so the methods the server accepts can be read. */
    private static final class MethodsAwareAuthService extends ClientUserAuthService {
        MethodsAwareAuthService(Session session) {
            super(session);
        }

        List<String> getServerMethods() {
            return serverMethods;
        }
    }

    private static final class AuthServiceFactory implements ServiceFactory {
        @Override
        public String getName() {
            return "ssh-userauth";
        }

        @Override
        public Service create(Session session) {
            return new MethodsAwareAuthService(session);
        }
    }

    private String[] remainingMethods(ClientSession clientSession) {
        MethodsAwareAuthService service = clientSession.getService(MethodsAwareAuthService.class);
        List<String> server = service == null ? null : service.getServerMethods();
        List<String> methods = new ArrayList<>();
        for (String method : new String[]{PUBLICKEY, KEYBOARD_INTERACTIVE, PASSWORD}) {
            if (server == null || server.contains(method)) {
                methods.add(method);
            }
        }
        return methods.toArray(new String[0]);
    }

    /**
     * Asks the app how to go on (or takes the answer it gave while another method was tried). A
     * cancel ends the asking for this connection.
     */
    private synchronized AuthInteractiveRequest.Answer askAuth(ClientSession clientSession) {
        if (authCancelled) {
            return null;
        }
        AuthInteractiveRequest.Answer answer = stashedAnswer;
        stashedAnswer = null;
        if (answer == null) {
            AuthInteractiveRequest request = new AuthInteractiveRequest(remainingMethods(clientSession));
            answer = ask(request.pending(), () -> options.onAuthInteractive(request));
        }
        if (answer == null) {
            authCancelled = true;
        }
        return answer;
    }

    private final class Interaction implements UserInteraction {

        @Override
        public String[] interactive(ClientSession clientSession, String name, String instruction, String lang,
                                    String[] prompt, boolean[] echo) {
            if (authCancelled) {
                return null;
            }
            if (prompt == null || prompt.length == 0) {
                return new String[0];
            }
            SshPrompt[] prompts = new SshPrompt[prompt.length];
            for (int i = 0; i < prompt.length; i++) {
                prompts[i] = new SshPrompt(prompt[i]);
            }
            KeyboardInteractiveRequest request = new KeyboardInteractiveRequest(prompts);
            String[] answers = ask(request.pending(), () -> options.onKeyboardInteractive(request));
            if (answers == null) {
                authCancelled = true;
                return null;
            }
            String[] replies = Arrays.copyOf(answers, prompt.length);
            for (int i = 0; i < replies.length; i++) {
                if (replies[i] == null) {
                    replies[i] = "";
                }
            }
            return replies;
        }

        @Override
        public String getUpdatedPassword(ClientSession clientSession, String prompt, String lang) {
            return null;
        }

        @Override
        public void welcome(ClientSession clientSession, String banner, String lang) {
            log(LOG_LEVEL_INFO, banner);
        }

        @Override
        public String resolveAuthPasswordAttempt(ClientSession clientSession) {
            AuthInteractiveRequest.Answer answer = askAuth(clientSession);
            return answer != null && PASSWORD.equals(answer.method) ? answer.password : null;
        }

        @Override
        public KeyPair resolveAuthPublicKeyIdentityAttempt(ClientSession clientSession) throws IOException {
            AuthInteractiveRequest.Answer answer = askAuth(clientSession);
            if (answer == null) {
                return null;
            }
            if (PUBLICKEY.equals(answer.method) && answer.key != null && !isEmpty(answer.key.getPrivateKey())) {
                return Keygen.load(answer.key.getPrivateKey(), answer.key.getPassphrase());
            }
            if (PUBLICKEY.equals(answer.method) && answer.key != null && !isEmpty(answer.key.getPublicKey())) {
                chosenAgentKey = parsePublicKey(answer.key.getPublicKey());
                return null;
            }
            if (PASSWORD.equals(answer.method) || KEYBOARD_INTERACTIVE.equals(answer.method)) {
                // The server is asked with this method next; a password also answers
                // keyboard-interactive password prompts.
                if (!isEmpty(answer.password)) {
                    clientSession.addPasswordIdentity(answer.password);
                }
                if (PASSWORD.equals(answer.method) && isEmpty(answer.password)) {
                    synchronized (SshClient.this) {
                        stashedAnswer = answer;
                    }
                }
            }
            return null;
        }
    }

    // Events of the session

    private final class Listener implements SessionListener {
        @Override
        public void sessionDisconnect(Session eventSession, int reason, String msg, String language, boolean initiator) {
            if (!initiator) {
                options.onDisconnectMessageReceived(reason, msg, language);
            }
        }

        @Override
        public void sessionClosed(Session eventSession) {
            for (PendingAnswer<?> answer : pending) {
                answer.cancel();
            }
            if (connected.compareAndSet(true, false)) {
                log(LOG_LEVEL_INFO, "Disconnected");
                options.onDisconnect();
            }
        }
    }

    // Keys whose private half the app holds (biometric keys): signed through onSignRequest

    /** Public-key logins that go on, after the keys asked for, with the public key the app chose. */
    private final class ChosenKeyAuthFactory extends UserAuthPublicKeyFactory {
        @Override
        public UserAuthPublicKey createUserAuth(ClientSession clientSession) {
            return new UserAuthPublicKey(getSignatureFactories()) {
                @Override
                protected PublicKeyIdentity resolveAttemptedPublicKeyIdentity(ClientSession s, String service,
                        PublicKeyAuthenticationReporter reporter) throws Exception {
                    PublicKeyIdentity identity = super.resolveAttemptedPublicKeyIdentity(s, service, reporter);
                    PublicKey key = chosenAgentKey;
                    chosenAgentKey = null;
                    return identity != null || key == null ? identity : new KeyAgentIdentity(new SigningAgent(key), key, "");
                }
            };
        }
    }

    private final class SigningAgentFactory implements SshAgentFactory {
        private final PublicKey publicKey;

        SigningAgentFactory(PublicKey publicKey) {
            this.publicKey = publicKey;
        }

        @Override
        public List<ChannelFactory> getChannelForwardingFactories(FactoryManager manager) {
            return Collections.emptyList();
        }

        @Override
        public SshAgent createClient(Session agentSession, FactoryManager manager) {
            return new SigningAgent(publicKey);
        }

        @Override
        public SshAgentServer createServer(ConnectionService service) {
            throw new UnsupportedOperationException("Agent forwarding is not supported");
        }
    }

    private final class SigningAgent implements SshAgent {
        private final PublicKey publicKey;

        SigningAgent(PublicKey publicKey) {
            this.publicKey = publicKey;
        }

        @Override
        public Iterable<? extends Map.Entry<PublicKey, String>> getIdentities() {
            return Collections.singletonList(new AbstractMap.SimpleImmutableEntry<>(publicKey, ""));
        }

        @Override
        public Map.Entry<String, byte[]> sign(SessionContext context, PublicKey key, String algorithm, byte[] data)
                throws IOException {
            SignRequest request = new SignRequest(data);
            byte[] signature = ask(request.pending(), () -> options.onSignRequest(request));
            if (signature == null) {
                throw new IOException("Signing was cancelled");
            }
            PublicKey plain = key instanceof OpenSshCertificate ? ((OpenSshCertificate) key).getCertPubKey() : key;
            return new AbstractMap.SimpleImmutableEntry<>(algorithm,
                    plain instanceof ECKey ? derToSshEcdsa(signature) : signature);
        }

        @Override
        public void addIdentity(KeyPair key, String comment, SshAgentKeyConstraint... constraints) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void removeIdentity(PublicKey key) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void removeAllIdentities() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isOpen() {
            return true;
        }

        @Override
        public void close() {
        }
    }

    /** An ECDSA signature as java.security.Signature gives it (DER) in SSH's form: mpint r, mpint s. */
    static byte[] derToSshEcdsa(byte[] der) throws IOException {
        int offset = 2;
        if ((der[1] & 0x80) != 0) {
            offset += der[1] & 0x7f;
        }
        BigInteger[] values = new BigInteger[2];
        for (int i = 0; i < 2; i++) {
            if (der[offset] != 0x02) {
                throw new IOException("Not a DER ECDSA signature");
            }
            int length = der[offset + 1] & 0xff;
            values[i] = new BigInteger(Arrays.copyOfRange(der, offset + 2, offset + 2 + length));
            offset += 2 + length;
        }
        ByteArrayBuffer buffer = new ByteArrayBuffer();
        buffer.putMPInt(values[0]);
        buffer.putMPInt(values[1]);
        return buffer.getCompactData();
    }
}
