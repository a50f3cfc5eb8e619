/*
 * Full record of one SSH key as read from JSON. Ids, timestamps and the sharing flag sit in
 * private @Expose fields, the key material in public @PlainText fields, and there is also an
 * @Encrypted content string. With no constructor or setters here, values come from deserialisation
 * or from direct writes to the public fields, and the getters return them unchanged.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key;

import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import crypto.Encrypted;
import crypto.PlainText;

public class SshKeyFullData implements Shareable, CryptoErrorInterface {

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("local_id")
    private Long mLocalId;

    /**
     * A primitive int, so a record without an "id" key reads back as 0 rather than null, unlike
     * the boxed mLocalId.
     */
    @Expose
    @SerializedName("id")
    private int mId;

    @SerializedName("passphrase")
    @PlainText
    public String mPassphrase;

    @SerializedName("private_key")
    @PlainText
    public String mPrivateKey;

    @SerializedName("public_key")
    @PlainText
    public String mPublicKey;

    @Expose
    @SerializedName("created_at")
    private String mCreatedAt;

    @Expose
    @SerializedName("updated_at")
    private String mUpdatedAt;

    @SerializedName("label")
    @PlainText
    public String mLabel;

    /**
     * Boxed, so a missing is_shared key leaves getShared returning null.
     */
    @Expose
    @SerializedName("is_shared")
    private Boolean isShared;

    @SerializedName("content")
    @Encrypted
    public String content;

    @Override
    public int getId() {
        return mId;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    @Override
    public Boolean getShared() {
        return isShared;
    }

    public Long getLocalId() {
        return mLocalId;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getPrivateKey() {
        return mPrivateKey;
    }

    public String getPassphrase() {
        return mPassphrase;
    }

    public String getPublicKey() {
        return mPublicKey;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the same mCreatedAt value as getCreatedAt.
     */
    public String getCreatedTime() {
        return mCreatedAt;
    }
}
