/*
 * Request body for re-saving an SSH key's secrets. The constructor stores the label, passphrase,
 * private key, public key, server id and sharing flag, and Gson writes them under snake_case keys
 * alongside a fixed set name.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key;

import com.server.auditor.ssh.client.synchronization.api.Shareable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import crypto.PlainText;

public class SshKeyChangePasswordModel implements Shareable {

    /**
     * Final with a constant initializer, so every instance serialises the same set_name value;
     * nothing here reads it.
     */
    @SuppressWarnings("unused")
    @SerializedName("set_name")
    @Expose
    private final String mSetName = "sshkeycrypt_set";

    @SerializedName("label")
    @PlainText
    public String mLabel;

    @SerializedName("passphrase")
    @PlainText
    public String mPassphrase;

    @SerializedName("private_key")
    @PlainText
    public String mPrivateKey;

    @SerializedName("public_key")
    @PlainText
    public String mPublicKey;

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("id")
    private long mIdOnServer;

    @Expose
    @SerializedName("is_shared")
    private Boolean isShared;

    /**
     * isShared is boxed and may be null, and getShared then returns it as is.
     */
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
