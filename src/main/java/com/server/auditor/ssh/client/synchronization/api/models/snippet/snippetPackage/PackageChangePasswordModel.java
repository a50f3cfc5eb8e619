/*
 * Describes one package record by its server id, label and share flag, and always tags it with the
 * set name "package_set". The label is marked @PlainText for the crypto layer.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage;

import com.server.auditor.ssh.client.synchronization.api.Shareable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crypto.PlainText;

public class PackageChangePasswordModel implements Shareable {

    /**
     * This constant is serialized as set_name, so every instance names the same set.
     */
    @Expose
    @SerializedName("set_name")
    private final String mSetName = "package_set";

    @SerializedName("label")
    @PlainText
    public String label;

    /**
     * The flag is boxed, so it may be null, and getShared returns it unchanged.
     */
    @Expose
    @SerializedName("is_shared")
    private Boolean isShared;

    @Expose
    @SerializedName("id")
    private long mIdOnServer;

    public PackageChangePasswordModel(String label, long mIdOnServer, Boolean isShared) {
        this.label = label;
        this.isShared = isShared;
        this.mIdOnServer = mIdOnServer;
    }

    public long getIdOnServer() {
        return mIdOnServer;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public Boolean getShared() {
        return this.isShared;
    }
}
