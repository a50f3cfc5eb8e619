/*
 * Extends the telnet config bulk record with encrypted content, passing the other arguments to
 * TelnetConfigBulk.
 */
package com.server.auditor.ssh.client.synchronization.api.models.telnet.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import crypto.Encrypted;


/**
 * Telnet config record whose fields travel encrypted in content.
 */
public final class TelnetConfigBulkV5 extends TelnetConfigBulk {
    @Encrypted
    @SerializedName("content")
    public String content;

    /**
     * Content is stored as given and may be null.
     */
    public TelnetConfigBulkV5(String content, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
        this.content = content;
    }
}
