/*
 * Tag payload for a change-password request, holding the label, shared flag, server id and the
 * constant set name "tag_set". Gson annotations map each to its JSON key.
 */
package com.server.auditor.ssh.client.synchronization.api.models.tag;

import com.server.auditor.ssh.client.synchronization.api.Shareable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crypto.PlainText;

public class TagChangePasswordModel implements Shareable {
    @SerializedName("label")
    @PlainText
    public String label;

    @Expose
    @SerializedName("is_shared")
    private Boolean isShared;

    @Expose
    @SerializedName("id")
    private long mIdOnServer;

    @Expose
    @SerializedName("set_name")
    private final String mSetName = "tag_set";

    /**
     * Leaves label and isShared null and the server id 0; only the set name is filled in.
     */
    public TagChangePasswordModel() {
    }

    public TagChangePasswordModel(String label, long idOnServer, Boolean isShared) {
        this.label = label;
        this.isShared = isShared;
        this.mIdOnServer = idOnServer;
    }

    /**
     * Returns null for instances built with the no-argument constructor.
     */
    @Override
    public Boolean getShared() {
        return isShared;
    }
}
