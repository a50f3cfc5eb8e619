/*
 * Models an identity as sent in a bulk sync: the common record fields plus its SSH key reference.
 * The reference is an Object, so Gson writes the stored form as is, and IdentityBulkV5 adds
 * encrypted content.
 */
package com.server.auditor.ssh.client.synchronization.api.models.identity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/**
 * Bulk record for an identity: its SSH key. Each reference holds a Long id or a "set/id" reference string.
 */
public class IdentityBulk extends CommonBulkShareable {

    @Expose
    @SerializedName("ssh_key")
    private Object sshKeyId;

    /**
     * A null key reference is accepted.
     */
    public IdentityBulk(Object sshKeyId, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
        this.sshKeyId = sshKeyId;
    }

    public final Object getSshKeyId() {
        return sshKeyId;
    }
}
