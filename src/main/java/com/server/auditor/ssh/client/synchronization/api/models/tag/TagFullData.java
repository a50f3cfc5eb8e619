/*
 * Full tag record as Gson reads it: server id, shared flag, local id, update time, a label tagged
 * @PlainText and content tagged @Encrypted. There is no explicit constructor, so the fields get
 * their values from deserialization or, for the public ones, by direct assignment. Of the private
 * fields, only the local id has a setter.
 */
package com.server.auditor.ssh.client.synchronization.api.models.tag;

import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crypto.Encrypted;
import crypto.PlainText;

public class TagFullData implements Shareable, CryptoErrorInterface {
    @Expose
    @SerializedName("id")
    private int mId;

    @Expose
    @SerializedName("is_shared")
    private Boolean isShared;

    @Expose
    @SerializedName("local_id")
    private Long mLocalId;

    @Expose
    @SerializedName("updated_at")
    public String mUpdatedAt;

    @SerializedName("label")
    @PlainText
    public String label;

    @SerializedName("content")
    @Encrypted
    public String content;

    /**
     * Stays 0 when the JSON carries no "id".
     */
    @Override
    public int getId() {
        return mId;
    }

    /**
     * Boxed, so it is null when "is_shared" was absent from the JSON.
     */
    @Override
    public Boolean getShared() {
        return isShared;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public String getContent() {
        return content;
    }

    public String getLabel() {
        return label;
    }

    public Long getLocalId() {
        return mLocalId;
    }

    public void setLocalId(Long localId) {
        mLocalId = localId;
    }
}
