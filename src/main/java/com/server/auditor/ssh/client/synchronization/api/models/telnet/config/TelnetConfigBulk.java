/*
 * Carries a telnet config's common bulk sync fields with no references of its own;
 * TelnetConfigBulkV5 adds the encrypted content.
 */
package com.server.auditor.ssh.client.synchronization.api.models.telnet.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/**
 * Bulk record for a telnet config. Each reference holds a Long id or a "set/id" reference string.
 */
public class TelnetConfigBulk extends CommonBulkShareable {

    /**
     * All four arguments go to CommonBulkShareable unchanged.
     */
    public TelnetConfigBulk(Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
    }
}
