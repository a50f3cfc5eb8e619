// Stand-in for the vendor's native SSH library class
// com.valmenex.termius.libtermius.KnownhostsRequest (JNI, not obtainable): the server's host key
// checked against the app's known hosts; unless it matched, the connection waits until the app
// resolves (trust it) or cancels (refuse it).
package com.valmenex.termius.libtermius;

public class KnownhostsRequest {

    /** Check results, as the app reads them. */
    public static final int CHECK_MATCH = 0;
    public static final int CHECK_MISMATCH = 1;
    public static final int CHECK_NOTFOUND = 2;
    public static final int CHECK_FAILURE = 3;

    private final String publicKey;
    private final String fingerprint;
    private final String keyType;
    private final int checkResult;
    private final KnownhostAlias knownhostAlias;
    private final PendingAnswer<Boolean> answer = new PendingAnswer<>();

    KnownhostsRequest(String publicKey, String fingerprint, String keyType, int checkResult,
                      KnownhostAlias knownhostAlias) {
        this.publicKey = publicKey;
        this.fingerprint = fingerprint;
        this.keyType = keyType;
        this.checkResult = checkResult;
        this.knownhostAlias = knownhostAlias;
    }

    /** The host key as a known-hosts value, e.g. "ecdsa-sha2-nistp256 AAAA...". */
    public String getPublicKey() {
        return publicKey;
    }

    /** "SHA256:" and the unpadded base64 digest of the host key. */
    public String getFingerprint() {
        return fingerprint;
    }

    public String getKeyType() {
        return keyType;
    }

    public int getCheckResult() {
        return checkResult;
    }

    public KnownhostAlias getKnownhostAlias() {
        return knownhostAlias;
    }

    public void resolve() {
        answer.give(Boolean.TRUE);
    }

    public void cancel() {
        answer.cancel();
    }

    PendingAnswer<Boolean> pending() {
        return answer;
    }
}
