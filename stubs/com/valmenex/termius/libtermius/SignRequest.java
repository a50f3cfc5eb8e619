// Stand-in for the vendor's native SSH library class com.valmenex.termius.libtermius.SignRequest
// (JNI, not obtainable): data the server wants signed by a key whose private half the library
// doesn't hold (a biometric key in the Android keystore); the app answers with the signature (DER,
// as java.security.Signature gives it) or cancels.
package com.valmenex.termius.libtermius;

public class SignRequest {

    private final byte[] data;
    private final PendingAnswer<byte[]> answer = new PendingAnswer<>();

    SignRequest(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data.clone();
    }

    public void resolve(byte[] signature) {
        answer.give(signature);
    }

    public void cancel() {
        answer.cancel();
    }

    PendingAnswer<byte[]> pending() {
        return answer;
    }
}
