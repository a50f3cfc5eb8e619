// Stand-in for the vendor's class com.valmenex.termius.libtermius.wrappers.options.KeygenOptions
// (options handed to the native key generator, not obtainable): what kind of key Keygen makes.
package com.valmenex.termius.libtermius.wrappers.options;

public class KeygenOptions {

    /** Key types as the native library numbers them; the app asks for ECDSA. */
    public static final int KEY_TYPE_ECDSA = 3;

    /** Encodings of the private key; 0 is the OpenSSH format. */
    public static final int ENCODING_OPENSSH = 0;

    private boolean includePublicKey;
    private int keyType = KEY_TYPE_ECDSA;
    private String curve = "nistp521";
    private int encoding = ENCODING_OPENSSH;

    public boolean getIncludePublicKey() {
        return includePublicKey;
    }

    public void setIncludePublicKey(boolean includePublicKey) {
        this.includePublicKey = includePublicKey;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public String getCurve() {
        return curve;
    }

    public void setCurve(String curve) {
        this.curve = curve;
    }

    public int getEncoding() {
        return encoding;
    }

    public void setEncoding(int encoding) {
        this.encoding = encoding;
    }
}
