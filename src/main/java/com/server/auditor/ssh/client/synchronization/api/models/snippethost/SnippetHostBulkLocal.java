/*
 * Snippet-host payload for a link identified by its local database id, sent as "local_id".
 * BULK_CREATOR turns a SnippetHostDBModel into this payload, so building each item also runs the
 * parent constructor's host and snippet lookups.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippethost;

import com.server.auditor.ssh.client.database.models.SnippetHostDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.Validate;

public class SnippetHostBulkLocal extends SnippetHostBulk {

    public final static BulkApiAdapter.BulkItemCreator<SnippetHostBulk, SnippetHostDBModel> BULK_CREATOR =
            new BulkApiAdapter.BulkItemCreator<SnippetHostBulk, SnippetHostDBModel>() {
                @Override
                public SnippetHostBulk createItem(SnippetHostDBModel modelInDB) {
                    Validate.notNull(modelInDB);
                    // The database id of the link goes into mId. The snippet and host ids go to
                    // the parent constructor for lookup and possible rewriting.
                    return new SnippetHostBulkLocal(modelInDB.getSnippetId(),
                            modelInDB.getHostId(),
                            modelInDB.getIdInDatabase(),
                            modelInDB.getUpdatedAtTime(), modelInDB.isShared());

                }
            };

    @Expose
    @SerializedName("local_id")
    private Long mId;

    public SnippetHostBulkLocal(Long snippetId, Long hostId, Long id, String updateAt, Boolean isShared) {
        super(snippetId, hostId, updateAt, isShared);
        mId = id;
    }

    public Long getId() {
        return mId;
    }
}
