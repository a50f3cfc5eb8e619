/*
 * Immutable holder for one step of a connection's dialogue. It carries the action string, its
 * message, the isTerminal flag, the options whose receiver takes the answer, and a chaining host
 * for chained connections.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.server.auditor.ssh.client.models.ChainingHost;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

/**
 * What a connection asks the user (action_prompt_password, action_prompt_yes_no, ...) or tells
 * them (action_success, action_failed), with the options whose receiver takes the answer.
 */
public class InfoActivityRequest {

    private final String action;
    private final String message;
    private final boolean isTerminal;
    private final SshOptions sshOptions;
    private final ChainingHost chainingHost;

    public InfoActivityRequest(String action, String message, boolean isTerminal, SshOptions sshOptions) {
        // Without a chaining host, getChainingHost returns null.
        this(action, message, isTerminal, sshOptions, null);
    }

    public InfoActivityRequest(String action, String message, boolean isTerminal, SshOptions sshOptions,
                               ChainingHost chainingHost) {
        this.action = action;
        this.message = message;
        this.isTerminal = isTerminal;
        this.sshOptions = sshOptions;
        this.chainingHost = chainingHost;
    }

    public String getAction() {
        return action;
    }

    public String getMessage() {
        return message;
    }

    public boolean isTerminal() {
        return isTerminal;
    }

    public SshOptions getSshOptions() {
        return sshOptions;
    }

    public ChainingHost getChainingHost() {
        return chainingHost;
    }
}
