/*
 * Carries one SSH certificate's payload for a change-password request. It pairs the certificate
 * text with its server id, its shared flag and a fixed set name. Gson annotations map each of
 * these to its JSON key.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key.certificates;

import com.server.auditor.ssh.client.synchronization.api.Shareable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crypto.PlainText;

public class SshCertificateChangePasswordModel implements Shareable {

    @Expose
    @SerializedName("id")
    private final long idOnServer;

    @Expose
    @SerializedName("set_name")
    private final String setName = "sshcertificate_set";

    @SerializedName("certificate")
    @PlainText
    public String certificate;

    @Expose
    @SerializedName("is_shared")
    private final Boolean isShared;

    public SshCertificateChangePasswordModel(String certificate,
                                             long idOnServer,
                                             Boolean isShared) {
        this.certificate = certificate;
        this.isShared = isShared;
        this.idOnServer = idOnServer;
    }

    public String getCertificate() {
        return certificate;
    }

    @Override
    public Boolean getShared() {
        return isShared;
    }

    public long getIdOnServer() {
        return idOnServer;
    }

}
