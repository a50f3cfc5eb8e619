package com.server.auditor.ssh.client.synchronization.api.models.ssh.key;

import com.server.auditor.ssh.client.synchronization.api.Shareable;

import jd.KeyName;
import jd.SyncField;

import zd.PlainText;

public class SshKeyChangePasswordModel implements Shareable {

    /**
     * This constant is serialized as "set_name" on every instance and cannot be changed.
     */
    @SuppressWarnings("unused")
    @KeyName("set_name")
    @SyncField
    private final String mSetName = "sshkeycrypt_set";

    @KeyName("label")
    @PlainText
    public String mLabel;

    @KeyName("passphrase")
    @PlainText
    public String mPassphrase;

    @KeyName("private_key")
    @PlainText
    public String mPrivateKey;

    @KeyName("public_key")
    @PlainText
    public String mPublicKey;

    @SuppressWarnings("unused")
    @SyncField
    @KeyName("id")
    private long mIdOnServer;

    /**
     * Kept boxed, so a null passed to the constructor reaches getShared as null.
     */
    @SyncField
    @KeyName("is_shared")
    private Boolean isShared;

    public SshKeyChangePasswordModel(String label, String passphrase, String privateKey, String publicKey, long idOnServer, Boolean isShared) {
        mLabel = label;
        mPassphrase = passphrase;
        mPrivateKey = privateKey;
        mPublicKey = publicKey;
        mIdOnServer = idOnServer;
        this.isShared = isShared;
    }

    @Override
    public Boolean getShared() {
        return isShared;
    }
}
