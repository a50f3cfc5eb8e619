package com.server.auditor.ssh.client.synchronization.api.models.ssh.key;

import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;

import jd.KeyName;
import jd.SyncField;

import zd.Encrypted;
import zd.PlainText;

/**
 * Full key record as read from sync. Fields are filled by deserialization, since this class
 * declares no constructor and no setters.
 */
public class SshKeyFullData implements Shareable, CryptoErrorInterface {

    @SuppressWarnings("unused")
    @SyncField
    @KeyName("local_id")
    private Long mLocalId;

    /**
     * This is an int, while the server id in the other key models is a long, so the value must fit
     * in an int.
     */
    @SyncField
    @KeyName("id")
    private int mId;

    @KeyName("passphrase")
    @PlainText
    public String mPassphrase;

    @KeyName("private_key")
    @PlainText
    public String mPrivateKey;

    @KeyName("public_key")
    @PlainText
    public String mPublicKey;

    @SyncField
    @KeyName("created_at")
    private String mCreatedAt;

    @SyncField
    @KeyName("updated_at")
    private String mUpdatedAt;

    @KeyName("label")
    @PlainText
    public String mLabel;

    @SyncField
    @KeyName("is_shared")
    private Boolean isShared;

    @KeyName("content")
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
     * Returns the same created_at value as getCreatedAt.
     */
    public String getCreatedTime() {
        return mCreatedAt;
    }
}
