// Stand-in for the vendor's native SSH library class com.valmenex.termius.libtermius.ProxyOptions
// (JNI, not obtainable): the proxy a connection goes through (HTTP CONNECT, SOCKS5 or SOCKS4), with
// the proxy's own login when it has one.
package com.valmenex.termius.libtermius;

public class ProxyOptions {

    public static final String TYPE_HTTP = "http";
    public static final String TYPE_SOCKS5 = "socks";
    public static final String TYPE_SOCKS4 = "socks4";

    private final String type;
    private final String host;
    private final int port;
    private final String username;
    private final String password;

    public ProxyOptions(String type, String host, int port, String username, String password) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
