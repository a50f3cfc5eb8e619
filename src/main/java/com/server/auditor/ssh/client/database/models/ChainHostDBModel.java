/*
 * Keeps the ordered host-id list in memory and converts it to and from a single comma-joined
 * column, with the base class handling the shared sync columns.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the chain_hosts table: the jump hosts of an SSH config, as local host ids in the order
 * they are passed through, stored comma-separated.
 */
public class ChainHostDBModel extends SyncableModel {

    public static final String SSH_CONFIG_ID = "ssh_config_id";
    public static final String HOST_IDS = "host_ids";

    private long sshConfigId;
    /**
     * Final and handed out live by getHostIds, so callers edit the chain in place and putColumns
     * writes those edits.
     */
    private final List<Long> hostIds = new ArrayList<>();

    public ChainHostDBModel(long sshConfigId, List<Long> hostIds) {
        this.sshConfigId = sshConfigId;
        // Copies the caller's ids, so later changes to that list do not reach this row.
        this.hostIds.addAll(hostIds);
    }

    public ChainHostDBModel(Cursor cursor) {
        super(cursor);
        sshConfigId = getLong(cursor, SSH_CONFIG_ID, 0L);
        String ids = getString(cursor, HOST_IDS);
        // Null or empty text gives an empty chain; the text "4, 9,12" gives [4, 9, 12] after
        // trimming, and a non-numeric piece makes parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                hostIds.add(Long.parseLong(id.trim()));
            }
        }
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put(SSH_CONFIG_ID, sshConfigId);
        // Joins back to "4,9,12", which the cursor constructor reads into the same order; an empty
        // list writes empty text, which reads back as an empty chain.
        cv.put(HOST_IDS, TextUtils.join(",", hostIds));
    }

    public long getSshConfigId() {
        return sshConfigId;
    }

    public List<Long> getHostIds() {
        return hostIds;
    }
}
