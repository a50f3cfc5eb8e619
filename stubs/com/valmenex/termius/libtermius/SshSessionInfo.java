// Stand-in for the vendor's native SSH library class com.valmenex.termius.libtermius.SshSessionInfo
// (JNI, not obtainable): what the library learnt about the server when the session opened.
package com.valmenex.termius.libtermius;

public class SshSessionInfo {

    private final String softwareVersion;

    SshSessionInfo(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    /** The server's identification line, e.g. "SSH-2.0-OpenSSH_9.2p1". */
    public String getSoftwareVersion() {
        return softwareVersion;
    }
}
