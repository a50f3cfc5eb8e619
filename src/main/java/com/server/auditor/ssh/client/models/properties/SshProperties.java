/*
 * Adds SSH-only settings to ConnectionProperties. All of them start unset (null or false) and are
 * filled through setters, so the row id passed to the constructor is the only value fixed at
 * creation.
 */
package com.server.auditor.ssh.client.models.properties;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

/** SSH connection properties: the common ones plus the identity's key and Mosh. */
public class SshProperties extends ConnectionProperties {

    /**
     * Null until setSshKey is called.
     */
    private SshKeyDBModel sshKey;
    private boolean useMosh;
    /**
     * Holds a scheme name as a String, unlike Connection's ColorScheme object.
     */
    private String colorScheme;
    private Long proxyId;
    /**
     * A Boolean rather than a boolean so that "not set" (null) stays apart from false; callers
     * that unbox it must check for null first.
     */
    private Boolean isPortForwarding;

    public SshProperties(Long dbId) {
        super(dbId);
    }

    public SshKeyDBModel getSshKey() {
        return sshKey;
    }

    public void setSshKey(SshKeyDBModel sshKey) {
        this.sshKey = sshKey;
    }

    public boolean isUseMosh() {
        return useMosh;
    }

    public void setUseMosh(boolean useMosh) {
        this.useMosh = useMosh;
    }

    /** The name of the colour scheme the host's terminal uses, or null for the app's setting. */
    public String getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(String colorScheme) {
        this.colorScheme = colorScheme;
    }

    /** The proxy the host is reached through, or null. */
    public Long getProxyId() {
        return proxyId;
    }

    public void setProxyId(Long proxyId) {
        this.proxyId = proxyId;
    }

    /** Whether the connection runs port-forwarding rules rather than a shell; null when not said. */
    public Boolean isIsPortForwarding() {
        return isPortForwarding;
    }

    public void setIsPortForwarding(Boolean isPortForwarding) {
        this.isPortForwarding = isPortForwarding;
    }
}
