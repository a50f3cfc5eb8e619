package com.server.auditor.ssh.client.synchronization.api.models.snippethost;

import com.server.auditor.ssh.client.database.models.SnippetHostDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;

import json.SyncField;
import json.KeyName;

import org.apache.commons.lang3.h_2;

/**
 * Snippet-host link that also sends the server id under "id".
 */
public class SnippetHostBulkRemote extends SnippetHostBulk {

    /**
     * Each item runs the base constructor's host and snippet lookups. The id is taken from
     * getIdOnServer, not from the local row id.
     */
    public final static BulkApiAdapter.BulkItemCreator<SnippetHostBulk, SnippetHostDBModel> BULK_CREATOR =
            new BulkApiAdapter.BulkItemCreator<SnippetHostBulk, SnippetHostDBModel>() {
                @Override
                public SnippetHostBulk createItem(SnippetHostDBModel modelInDB) {
                    h_2.d(modelInDB);
                    return new SnippetHostBulkRemote(modelInDB.getSnippetId(),
                            modelInDB.getHostId(),
                            modelInDB.getIdOnServer(),
                            modelInDB.getUpdatedAtTime(),
                            modelInDB.isShared());
                }
            };

    @SyncField
    @KeyName("id")
    private Long mId;

    public SnippetHostBulkRemote(Long snippetId, Long hostId, Long id, String updateAt, Boolean isShared) {
        super(snippetId, hostId, updateAt, isShared);
        mId = id;
    }

    public Long getId() {
        return mId;
    }
}
