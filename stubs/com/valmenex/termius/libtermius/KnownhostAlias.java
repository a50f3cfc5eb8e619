// Stand-in for the vendor's native SSH library class com.valmenex.termius.libtermius.KnownhostAlias
// (JNI, not obtainable): the host and port under which a server's key is looked up and stored, when
// they differ from the address connected to (a chained or forwarded connection).
package com.valmenex.termius.libtermius;

public class KnownhostAlias {

    private final String host;
    private final String port;

    public KnownhostAlias(String host, String port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }
}
