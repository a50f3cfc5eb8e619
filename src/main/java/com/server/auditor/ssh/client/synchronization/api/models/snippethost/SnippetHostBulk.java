/*
 * Sync payload that links a snippet to a host. The constructor looks up each id in the app's host
 * and snippet tables by remote id. An id with no local match is rewritten into a "set/id"
 * reference string. For that reason both id fields are typed Object and hold either a Long or a
 * String. Subclasses add a local or server id for the link itself.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippethost;

import core.App;

import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.synchronization.api.Shareable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SnippetHostBulk implements Shareable {

    /**
     * Stays a Long when a local snippet has this remote id; otherwise it becomes a String such as
     * "snippet_set/7".
     */
    @Expose
    @SerializedName("snippet")
    private Object mSnippetId;

    @Expose
    @SerializedName("host")
    private Object mHostId;

    @Expose
    @SerializedName("updated_at")
    public String mUpdatedAt;

    @Expose
    @SerializedName("is_shared")
    private Boolean isShared;

    /**
     * Performs no lookups and leaves every field null.
     */
    public SnippetHostBulk() {
    }

    public SnippetHostBulk(Long snippetId, Long hostId, String updatedAt, Boolean isShared) {
        mSnippetId = snippetId;
        mHostId = hostId;
        mUpdatedAt = updatedAt;
        this.isShared = isShared;

        DbAdapterAbstract hostsDbAdapter = App.getInstance().getHostDBAdapter();
        DbAdapterAbstract snippetsDbAdapter = App.getInstance().getSnippetsDbAdapter();

        // The lookup uses the raw hostId argument. If no host has remote id 42, mHostId becomes
        // "host_set/42". The snippet check below works the same way and does not depend on this
        // one.
        HostDBModel hostModel = (HostDBModel) hostsDbAdapter.getItemByRemoteId(hostId);
        if (hostModel == null) {
            mHostId = String.format("%s/%s", "host_set", mHostId);
        }

        SnippetDBModel snippetModel = (SnippetDBModel) snippetsDbAdapter.getItemByRemoteId(snippetId);
        if (snippetModel == null) {
            mSnippetId = String.format("%s/%s", "snippet_set", mSnippetId);
        }
    }

    public Object getHostId() {
        return mHostId;
    }

    public Object getSnippetId() {
        return mSnippetId;
    }

    public void setSnippetId(Object snippetId) {
        mSnippetId = snippetId;
    }

    public void setHostId(Object hostId) {
        mHostId = hostId;
    }

    @Override
    public Boolean getShared() {
        return this.isShared;
    }
}
