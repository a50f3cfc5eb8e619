// Stand-in for the vendor's native SSH library class com.valmenex.termius.libtermius.SshKey (JNI,
// not obtainable): a key pair as text, as Keygen hands it back.
package com.valmenex.termius.libtermius;

public class SshKey {

    private final String privateKey;
    private final String publicKey;
    private final String fingerprint;

    public SshKey(String privateKey, String publicKey, String fingerprint) {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
        this.fingerprint = fingerprint;
    }

    /** The private key in OpenSSH format ("-----BEGIN OPENSSH PRIVATE KEY-----"). */
    public String getPrivateKey() {
        return privateKey;
    }

    /** The public key as one authorized_keys line, e.g. "ecdsa-sha2-nistp521 AAAA...". */
    public String getPublicKey() {
        return publicKey;
    }

    /** "SHA256:" and the unpadded base64 digest, as ssh-keygen -l shows it. */
    public String getFingerprint() {
        return fingerprint;
    }
}
