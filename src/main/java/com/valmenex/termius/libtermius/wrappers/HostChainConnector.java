/*
 * Builds an SSH jump chain on a background thread. Each host is logged in to in turn, and each
 * connection forwards a local port to the next host, or to the target after the last host. A
 * chain's clients are kept under a numbered chain id until disconnect closes them all. On failure
 * the chain built so far is closed, and the target's onError gets the error prefixed with the
 * failing host.
 */
package com.valmenex.termius.libtermius.wrappers;

import android.os.Bundle;

import com.server.auditor.ssh.client.models.Host;
import com.valmenex.termius.libtermius.SshClient;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import listeners.ClientStateListener;
import logging.ErrorLogging;
import types.ConnectionType;

/**
 * Connects through a jump chain: logs in to each host in turn, each one reached through a port the
 * previous one forwards, and forwards the last port to the target. The target's options then hear
 * the chain's id and that port (RESULT_CODE_HOST_CHAIN_CONNECTED); a hop that fails fails the
 * target's connection with the hop's error.
 */
final class HostChainConnector {

    /**
     * Every hop after the first connects to this address, at the port the previous hop forwards.
     */
    static final String LOCAL_ADDRESS = "127.0.0.1";

    /**
     * Atomic, so chains started at the same time on different threads get different ids.
     */
    private static final AtomicInteger nextChainId = new AtomicInteger(1);
    private static final Map<Integer, List<SshClient>> chains = new ConcurrentHashMap<>();

    private HostChainConnector() {
    }

    static void connect(ArrayList<Host> hosts, InfoActivityRequest request) {
        // The connects and forwards block, so they run off the caller's thread, and the daemon
        // flag keeps this thread from holding up process exit.
        Thread thread = new Thread(() -> run(hosts, request), "ssh-host-chain");
        thread.setDaemon(true);
        thread.start();
    }

    /** Closes the connections of a chain. */
    static void disconnect(int chainId) {
        // Removing the entry means each chain is closed only once; an unknown or already closed id
        // does nothing.
        List<SshClient> clients = chains.remove(chainId);
        if (clients != null) {
            for (SshClient client : clients) {
                client.disconnect();
            }
        }
    }

    private static void run(ArrayList<Host> hosts, InfoActivityRequest request) {
        SshOptions target = request.getSshOptions();
        int chainId = nextChainId.getAndIncrement();
        List<SshClient> clients = new ArrayList<>();
        // Registered before the first hop, so a failure partway through can close the hops already
        // connected through disconnect(chainId).
        chains.put(chainId, clients);
        String nextHost = null;
        int nextPort = 0;
        int forwarded = 0;
        for (int i = 0; i < hosts.size(); i++) {
            Host host = hosts.get(i);
            SshOptions hop = new SshOptions(host, new NoAnswers(), target.getSessionId(), false);
            // One-element arrays, because the anonymous listener can only write captured values
            // through a final reference. They stay 0 and null when connect fails without onFailed
            // being called.
            String[] failure = new String[1];
            int[] error = new int[2];
            hop.setOnClientStateChangedListener(new ClientStateListener() {
                @Override
                public void onConnected() {
                }

                @Override
                public void onDisconnected() {
                }

                @Override
                public void onFailed(int code, int info, String message) {
                    error[0] = code;
                    error[1] = info;
                    failure[0] = message;
                }
            });
            if (nextHost != null) {
                // The hop is reached through the previous one: its key is checked under its own
                // address.
                hop.setOriginHost(nextHost);
                hop.setOriginPort(String.valueOf(nextPort));
                hop.setHostAddress(LOCAL_ADDRESS);
                hop.setPort(forwarded);
            }
            SshClient client = new SshClient(hop);
            if (!client.connect()) {
                disconnect(chainId);
                target.onError(error[0], error[1], host.getHost() + ": " + failure[0]);
                return;
            }
            clients.add(client);
            boolean last = i == hosts.size() - 1;
            Host following = last ? null : hosts.get(i + 1);
            nextHost = last ? target.getHost() : following.getHost();
            Integer port = last ? Integer.valueOf(target.getPort()) : following.getSafeSshProperties().getPort();
            // A following host with no port set is reached on port 22.
            nextPort = port == null ? 22 : port;
            try {
                forwarded = client.startLocalForwarding(nextHost, nextPort);
            } catch (Exception e) {
                ErrorLogging.instance.report(e);
                disconnect(chainId);
                target.onError(SshClient.ERROR_TYPE_CHANNEL, 0, host.getHost() + ": " + e.getMessage());
                return;
            }
        }
        // With an empty host list, the loop is skipped and the result carries port 0 and a chain
        // with no clients.
        Bundle result = new Bundle();
        result.putInt(SshOptions.EXTRA_HOST_CHAIN_SESSION_ID, chainId);
        result.putInt(SshOptions.EXTRA_HOST_CHAIN_LAST_PORT, forwarded);
        target.getInfoReceiver().send(SshOptions.RESULT_CODE_HOST_CHAIN_CONNECTED, result);
    }

    /** A hop's own prompts are answered through the dialog's receiver; nothing else is asked. */
    static final class NoAnswers implements SshOptions.LibTermiusResultListener {
        @Override
        public void onSetIdentity(com.server.auditor.ssh.client.models.Identity identity) {
        }

        @Override
        public void onRetry(Integer sessionId) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onSetPassphrase(String passphrase) {
        }

        @Override
        public void onConnectionTypeSelected(ConnectionType connectionType, int port, boolean useMosh, String moshCommand) {
        }

        @Override
        public void onChainConnected(Integer sessionId, int lastHostPort) {
        }

        @Override
        public void onStartupSnippetVariablesChanged() {
        }
    }
}
