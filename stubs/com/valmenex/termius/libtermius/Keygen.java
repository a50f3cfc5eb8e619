// Stand-in for the vendor's native SSH library class com.valmenex.termius.libtermius.Keygen (JNI,
// not obtainable): the key functions the app calls, done with Apache MINA SSHD (sshd-common reads
// and writes OpenSSH and PEM keys and certificates, with Bouncy Castle for encrypted PKCS#8 keys;
// sshd-putty reads PuTTY keys).
package com.valmenex.termius.libtermius;

import com.valmenex.termius.libtermius.wrappers.options.KeygenOptions;

import org.apache.sshd.common.NamedResource;
import org.apache.sshd.common.config.keys.FilePasswordProvider;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.OpenSshCertificate;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.config.keys.PublicKeyEntryResolver;
import org.apache.sshd.common.config.keys.loader.KeyPairResourceParser;
import org.apache.sshd.common.config.keys.writer.openssh.OpenSSHKeyEncryptionContext;
import org.apache.sshd.common.config.keys.writer.openssh.OpenSSHKeyPairResourceWriter;
import org.apache.sshd.common.util.security.SecurityUtils;
import org.apache.sshd.putty.PuttyKeyUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.Collection;
import java.util.Iterator;

public final class Keygen {

    private static final String PUTTY_HEADER = "PuTTY-User-Key-File-";
    private static final String PUTTY_NO_ENCRYPTION = "none";
    private static final String CERTIFICATE_SUFFIX = "-cert-v01@openssh.com";
    private static final NamedResource KEY_RESOURCE = NamedResource.ofName("private-key");

    private static final KeyPairResourceParser PARSER = KeyPairResourceParser.aggregate(
            SecurityUtils.getKeyPairResourceParser(), PuttyKeyUtils.DEFAULT_INSTANCE);

    private Keygen() {
    }

    public static boolean checkPrivateKeyIsPuttyKey(String privateKey) {
        return privateKey != null && privateKey.trim().startsWith(PUTTY_HEADER);
    }

    /** True when the PuTTY key's "Encryption:" header names a cipher. */
    public static boolean checkPuttyKeyIsEncrypted(String privateKey) {
        if (!checkPrivateKeyIsPuttyKey(privateKey)) {
            return false;
        }
        for (String line : privateKey.split("\\R")) {
            if (line.startsWith("Encryption:")) {
                return !PUTTY_NO_ENCRYPTION.equals(line.substring("Encryption:".length()).trim());
            }
        }
        return false;
    }

    /** True when the key (OpenSSH, PEM or PuTTY) can only be read with a passphrase. */
    public static boolean checkPrivateKeyEncrypted(String privateKey) {
        return probe(privateKey) == Probe.ENCRYPTED;
    }

    /** True when the text is a private key in a format this library reads. */
    public static boolean validatePrivateKeyFormat(String privateKey) {
        return probe(privateKey) != Probe.INVALID;
    }

    /** True when the key can be read with this passphrase (an unencrypted key always can). */
    public static boolean checkPrivateKeyEncryptedWithPassword(String privateKey, String passphrase) {
        return load(privateKey, passphrase) != null;
    }

    /** The public key line of the private key, or "" when it can't be read. */
    public static String generatePublicFromPrivate(String privateKey, String passphrase) {
        KeyPair keyPair = load(privateKey, passphrase);
        return keyPair == null ? "" : PublicKeyEntry.toString(keyPair.getPublic());
    }

    /**
     * Reads a PuTTY key (with the passphrase when it is encrypted) and gives it back in OpenSSH
     * format, unencrypted. A key that can't be read gives an SshKey of empty strings.
     */
    public static SshKey generateSshKeyFromPuttyKey(String privateKey, String passphrase, boolean encrypted) {
        return toSshKey(load(privateKey, encrypted ? passphrase : ""), null);
    }

    /**
     * Reads the key with its passphrase and writes it again protected by the new one (none when it
     * is null or empty). A key that can't be read gives an SshKey of empty strings.
     */
    public static SshKey resetPrivateKeyPassword(String privateKey, String passphrase, String newPassphrase) {
        return toSshKey(load(privateKey, passphrase), newPassphrase);
    }

    /** True when the text is an OpenSSH certificate ("...-cert-v01@openssh.com AAAA..."). */
    public static boolean checkPublicKeyIsCertificate(String publicKey) {
        return readCertificate(publicKey) != null;
    }

    /** What the certificate says about itself, or null when the text is not a certificate. */
    public static SshCertificateInfo generateSshCertificateInfo(String certificate, String privateKey) {
        OpenSshCertificate openSshCertificate = readCertificate(certificate);
        return openSshCertificate == null ? null : new SshCertificateInfo(openSshCertificate.getValidBefore());
    }

    /** A new key pair as the options ask (ECDSA on a NIST curve, OpenSSH encoding). */
    public static SshKey generateSshKey(KeygenOptions options) throws Exception {
        if (options.getKeyType() != KeygenOptions.KEY_TYPE_ECDSA
                || options.getEncoding() != KeygenOptions.ENCODING_OPENSSH) {
            throw new IllegalArgumentException("Unsupported key type " + options.getKeyType()
                    + " or encoding " + options.getEncoding());
        }
        String curve = options.getCurve();
        int bits = Integer.parseInt(curve.substring("nistp".length()));
        KeyPair keyPair = KeyUtils.generateKeyPair("ecdsa-sha2-" + curve, bits);
        SshKey key = toSshKey(keyPair, null);
        if (options.getIncludePublicKey()) {
            return key;
        }
        return new SshKey(key.getPrivateKey(), "", key.getFingerprint());
    }

    private enum Probe { PLAIN, ENCRYPTED, INVALID }

    /** Thrown by the probing password provider: the parser got far enough to ask for a passphrase. */
    private static final class PassphraseAsked extends RuntimeException {
        PassphraseAsked() {
            super(null, null, false, false);
        }
    }

    private static Probe probe(String privateKey) {
        if (privateKey == null || privateKey.trim().isEmpty()) {
            return Probe.INVALID;
        }
        if (privateKey.contains("-----BEGIN ENCRYPTED PRIVATE KEY-----")) {
            return Probe.ENCRYPTED;
        }
        FilePasswordProvider asking = (session, resourceKey, retryIndex) -> {
            throw new PassphraseAsked();
        };
        try {
            Collection<KeyPair> keyPairs = PARSER.loadKeyPairs(null, KEY_RESOURCE, asking, privateKey);
            return keyPairs == null || keyPairs.isEmpty() ? Probe.INVALID : Probe.PLAIN;
        } catch (Throwable e) {
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                if (cause instanceof PassphraseAsked) {
                    return Probe.ENCRYPTED;
                }
            }
            return Probe.INVALID;
        }
    }

    /** The key pair of a private key in any format this library reads, or null. */
    static KeyPair load(String privateKey, String passphrase) {
        if (privateKey == null || privateKey.trim().isEmpty()) {
            return null;
        }
        try {
            Collection<KeyPair> keyPairs = PARSER.loadKeyPairs(null, KEY_RESOURCE,
                    FilePasswordProvider.of(passphrase == null ? "" : passphrase), privateKey);
            Iterator<KeyPair> iterator = keyPairs == null ? null : keyPairs.iterator();
            return iterator != null && iterator.hasNext() ? iterator.next() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static SshKey toSshKey(KeyPair keyPair, String passphrase) {
        if (keyPair == null) {
            return new SshKey("", "", "");
        }
        try {
            OpenSSHKeyEncryptionContext encryption = null;
            if (passphrase != null && !passphrase.isEmpty()) {
                encryption = new OpenSSHKeyEncryptionContext();
                encryption.setPassword(passphrase);
                encryption.setCipherName(OpenSSHKeyEncryptionContext.AES);
                encryption.setCipherType("256");
                encryption.setCipherMode("CTR");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            OpenSSHKeyPairResourceWriter.INSTANCE.writePrivateKey(keyPair, "", encryption, out);
            PublicKey publicKey = keyPair.getPublic();
            return new SshKey(out.toString(StandardCharsets.UTF_8.name()),
                    PublicKeyEntry.toString(publicKey), KeyUtils.getFingerPrint(publicKey));
        } catch (Exception e) {
            return new SshKey("", "", "");
        }
    }

    private static OpenSshCertificate readCertificate(String text) {
        if (text == null) {
            return null;
        }
        String line = text.trim();
        if (line.isEmpty() || !line.split("\\s+")[0].endsWith(CERTIFICATE_SUFFIX)) {
            return null;
        }
        try {
            PublicKey key = PublicKeyEntry.parsePublicKeyEntry(line)
                    .resolvePublicKey(null, null, PublicKeyEntryResolver.FAILING);
            return key instanceof OpenSshCertificate ? (OpenSshCertificate) key : null;
        } catch (Exception e) {
            return null;
        }
    }
}
