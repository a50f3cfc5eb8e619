// Part of the stand-in for the vendor's native SSH library (not obtainable): MINA SSHD 2.20.1 has no
// client proxy support, so the connection is made to a relay on 127.0.0.1 that reaches the server
// through the proxy (HTTP CONNECT, SOCKS5 with or without a login, SOCKS4) and passes the bytes on.
package com.valmenex.termius.libtermius;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class ProxyRelay implements Closeable {

    private final ServerSocket listener;
    private final Socket upstream;

    /** Opens the proxied connection to host:port now, so a proxy's refusal fails the connect. */
    ProxyRelay(ProxyOptions proxy, String host, int port) throws IOException {
        upstream = new Socket();
        upstream.connect(new InetSocketAddress(proxy.getHost(), proxy.getPort()), 15000);
        try {
            handshake(proxy, host, port, upstream.getInputStream(), upstream.getOutputStream());
            listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            upstream.close();
            throw e;
        }
        Thread accept = new Thread(this::relay, "ssh-proxy-relay");
        accept.setDaemon(true);
        accept.start();
    }

    InetSocketAddress getAddress() {
        return new InetSocketAddress(listener.getInetAddress(), listener.getLocalPort());
    }

    @Override
    public void close() {
        closeQuietly(listener);
        closeQuietly(upstream);
    }

    private void relay() {
        try (Socket local = listener.accept()) {
            closeQuietly(listener);
            Thread up = pump(local.getInputStream(), upstream.getOutputStream());
            pump(upstream.getInputStream(), local.getOutputStream()).join();
            up.join();
        } catch (IOException | InterruptedException e) {
            // The connection ended.
        } finally {
            close();
        }
    }

    private Thread pump(InputStream from, OutputStream to) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                for (int read; (read = from.read(buffer)) >= 0; ) {
                    to.write(buffer, 0, read);
                    to.flush();
                }
            } catch (IOException e) {
                // One side closed.
            } finally {
                close();
            }
        }, "ssh-proxy-pump");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private static void handshake(ProxyOptions proxy, String host, int port, InputStream in, OutputStream out)
            throws IOException {
        switch (proxy.getType()) {
            case ProxyOptions.TYPE_HTTP:
                httpConnect(proxy, host, port, in, out);
                break;
            case ProxyOptions.TYPE_SOCKS4:
                socks4(proxy, host, port, in, out);
                break;
            default:
                socks5(proxy, host, port, in, out);
        }
    }

    private static void httpConnect(ProxyOptions proxy, String host, int port, InputStream in, OutputStream out)
            throws IOException {
        StringBuilder request = new StringBuilder("CONNECT " + host + ":" + port + " HTTP/1.1\r\nHost: " + host + ":" + port + "\r\n");
        if (!isEmpty(proxy.getUsername())) {
            String credentials = proxy.getUsername() + ":" + (proxy.getPassword() == null ? "" : proxy.getPassword());
            request.append("Proxy-Authorization: Basic ")
                    .append(Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8))).append("\r\n");
        }
        out.write(request.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (!head.toString(StandardCharsets.ISO_8859_1.name()).endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("Proxy closed the connection");
            }
            head.write(b);
        }
        String status = head.toString(StandardCharsets.ISO_8859_1.name()).split("\r\n", 2)[0];
        String[] parts = status.split(" ");
        if (parts.length < 2 || !parts[1].startsWith("2")) {
            throw new IOException("Proxy refused: " + status);
        }
    }

    private static void socks5(ProxyOptions proxy, String host, int port, InputStream in, OutputStream out)
            throws IOException {
        DataInputStream data = new DataInputStream(in);
        boolean login = !isEmpty(proxy.getUsername());
        out.write(login ? new byte[]{5, 2, 0, 2} : new byte[]{5, 1, 0});
        out.flush();
        byte[] choice = new byte[2];
        data.readFully(choice);
        if (choice[1] == 2) {
            byte[] user = proxy.getUsername().getBytes(StandardCharsets.UTF_8);
            byte[] pass = (proxy.getPassword() == null ? "" : proxy.getPassword()).getBytes(StandardCharsets.UTF_8);
            out.write(1);
            out.write(user.length);
            out.write(user);
            out.write(pass.length);
            out.write(pass);
            out.flush();
            byte[] status = new byte[2];
            data.readFully(status);
            if (status[1] != 0) {
                throw new IOException("Proxy refused the login");
            }
        } else if (choice[1] != 0) {
            throw new IOException("Proxy accepts none of the offered logins");
        }
        byte[] name = host.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{5, 1, 0, 3, (byte) name.length});
        out.write(name);
        out.write(new byte[]{(byte) (port >> 8), (byte) port});
        out.flush();
        byte[] reply = new byte[4];
        data.readFully(reply);
        if (reply[1] != 0) {
            throw new IOException("Proxy refused the connection (SOCKS5 reply " + reply[1] + ")");
        }
        int addressLength = reply[3] == 1 ? 4 : reply[3] == 4 ? 16 : data.readUnsignedByte();
        data.readFully(new byte[addressLength + 2]);
    }

    private static void socks4(ProxyOptions proxy, String host, int port, InputStream in, OutputStream out)
            throws IOException {
        byte[] address = InetAddress.getByName(host).getAddress();
        if (address.length != 4) {
            throw new IOException("SOCKS4 reaches IPv4 addresses only");
        }
        out.write(new byte[]{4, 1, (byte) (port >> 8), (byte) port});
        out.write(address);
        if (!isEmpty(proxy.getUsername())) {
            out.write(proxy.getUsername().getBytes(StandardCharsets.US_ASCII));
        }
        out.write(0);
        out.flush();
        byte[] reply = new byte[8];
        new DataInputStream(in).readFully(reply);
        if (reply[1] != 0x5a) {
            throw new IOException("Proxy refused the connection (SOCKS4 reply " + (reply[1] & 0xff) + ")");
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
            // Already closed.
        }
    }
}
