/*
 * Extends the certificate bulk record with its encrypted content; every other argument goes to
 * CertificateBulk.
 */
package com.server.auditor.ssh.client.synchronization.api.models.identity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import crypto.Encrypted;


/**
 * Certificate record whose own fields travel encrypted in content.
 */
public final class CertificateBulkV5 extends CertificateBulk {
    @Encrypted
    @SerializedName("content")
    public String content;

    /**
     * Content is stored as given and may be null.
     */
    public CertificateBulkV5(String content, Object sshKeyId, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(sshKeyId, localId, remoteId, updatedAt, isShared);
        this.content = content;
    }
}
