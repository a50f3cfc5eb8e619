/*
 * Snippet-host payload for a link known to the server, carrying its server id as "id".
 * BULK_CREATOR copies the snippet id, host id, server id, update time and share flag from a
 * SnippetHostDBModel. The parent constructor then resolves the snippet and host ids against the
 * local tables.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippethost;

import com.server.auditor.ssh.client.database.models.SnippetHostDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.Validate;

public class SnippetHostBulkRemote extends SnippetHostBulk {

    public final static BulkApiAdapter.BulkItemCreator<SnippetHostBulk, SnippetHostDBModel> BULK_CREATOR =
            new BulkApiAdapter.BulkItemCreator<SnippetHostBulk, SnippetHostDBModel>() {
                @Override
                public SnippetHostBulk createItem(SnippetHostDBModel modelInDB) {
                    // A null model fails Validate.notNull with NullPointerException before any
                    // getter is reached.
                    Validate.notNull(modelInDB);
                    return new SnippetHostBulkRemote(modelInDB.getSnippetId(),
                            modelInDB.getHostId(),
                            modelInDB.getIdOnServer(),
                            modelInDB.getUpdatedAtTime(),
                            modelInDB.isShared());
                }
            };

    /**
     * Server id of the link itself, separate from the snippet and host ids.
     */
    @Expose
    @SerializedName("id")
    private Long mId;

    public SnippetHostBulkRemote(Long snippetId, Long hostId, Long id, String updateAt, Boolean isShared) {
        super(snippetId, hostId, updateAt, isShared);
        mId = id;
    }

    public Long getId() {
        return mId;
    }
}
