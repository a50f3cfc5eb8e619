// Stand-in for the vendor's native SSH library class
// com.valmenex.termius.libtermius.SshCertificateInfo (JNI, not obtainable): what an OpenSSH
// certificate says about itself, read with MINA SSHD's OpenSshCertificate.
package com.valmenex.termius.libtermius;

public class SshCertificateInfo {

    private final long validBefore;

    public SshCertificateInfo(long validBefore) {
        this.validBefore = validBefore;
    }

    /**
     * End of validity in seconds since the epoch, as the certificate holds it; OpenSSH's
     * "forever" (all bits set) reads as -1.
     */
    public long getValidBefore() {
        return validBefore;
    }
}
