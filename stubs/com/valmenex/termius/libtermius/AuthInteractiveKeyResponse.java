// Stand-in for the vendor's native SSH library class
// com.valmenex.termius.libtermius.AuthInteractiveKeyResponse (JNI, not obtainable): the key the app
// offers when it answers an authentication request: a private key with its passphrase, or a public
// key alone (a biometric key that signs through SignRequest), or nothing.
package com.valmenex.termius.libtermius;

public class AuthInteractiveKeyResponse {

    private final String privateKey;
    private final String passphrase;
    private final String publicKey;

    public AuthInteractiveKeyResponse(String publicKey) {
        this.publicKey = publicKey;
        this.privateKey = "";
        this.passphrase = "";
    }

    public AuthInteractiveKeyResponse(String privateKey, String passphrase) {
        this.publicKey = "";
        this.privateKey = privateKey;
        this.passphrase = passphrase;
    }

    String getPrivateKey() {
        return privateKey;
    }

    String getPassphrase() {
        return passphrase;
    }

    String getPublicKey() {
        return publicKey;
    }
}
