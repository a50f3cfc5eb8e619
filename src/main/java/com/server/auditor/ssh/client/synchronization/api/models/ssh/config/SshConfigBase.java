/*
 * SSH session settings exchanged during sync: color scheme, charset, port, font size, mosh and
 * agent-forwarding switches, a mosh server command, environment variables and a share flag. Every
 * field except environmentVariables is declared final. environmentVariables is the field that the
 * setter, decrypt and encrypt replace. decrypt and encrypt act as a pair on environmentVariables.
 * encrypt also walks the class's declared fields by reflection and tries to encrypt String fields
 * accepted by the SshConfigBaseKt helpers. The constructors reject a null colorScheme, charset,
 * moshServerCommand or environmentVariables.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import java.lang.reflect.Field;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import cipher.StringCryptor;

import timber.log.Timber;

import crypto.PlainText;
import crypto.Encrypted;
import crypto.DecryptionFallbackMode;

public class SshConfigBase implements Encryptable {

    public static final int $stable = 8;

    @SerializedName("color_scheme")
    private final String colorScheme;

    @SerializedName("charset")
    private final String charset;

    @SerializedName("port")
    private final int port;

    @SerializedName("font_size")
    private final int fontSize;

    @SerializedName("use_mosh")
    private final boolean isUseMosh;

    @SerializedName("agent_forwarding")
    private final boolean isUseAgentForwarding;

    /**
     * decrypt in this class leaves this field alone; only the reflective loop in encrypt can reach
     * it.
     */
    @SerializedName("mosh_server_command")
    @Encrypted(decryptionFallback = DecryptionFallbackMode.UNCHANGED)
    private final String moshServerCommand;

    @PlainText()
    @SerializedName("env_variables")
    private String environmentVariables;

    /**
     * The flag is boxed and unchecked, so it may be null.
     */
    @SerializedName("is_shared")
    private final Boolean isShared;

    public SshConfigBase(
            String colorScheme,
            String charset,
            int port,
            int fontSize,
            boolean isUseMosh,
            boolean isUseAgentForwarding,
            String moshServerCommand,
            String environmentVariables,
            Boolean isShared
    ) {
        Intrinsics.checkNotNullParameter(colorScheme, "colorScheme");
        Intrinsics.checkNotNullParameter(charset, "charset");
        Intrinsics.checkNotNullParameter(moshServerCommand, "moshServerCommand");
        Intrinsics.checkNotNullParameter(environmentVariables, "environmentVariables");
        this.colorScheme = colorScheme;
        this.charset = charset;
        this.port = port;
        this.fontSize = fontSize;
        this.isUseMosh = isUseMosh;
        this.isUseAgentForwarding = isUseAgentForwarding;
        this.moshServerCommand = moshServerCommand;
        this.environmentVariables = environmentVariables;
        this.isShared = isShared;
    }

    public final String getColorScheme() {
        return colorScheme;
    }

    public final String getCharset() {
        return charset;
    }

    public final int getPort() {
        return port;
    }

    public final int getFontSize() {
        return fontSize;
    }

    public final boolean isUseMosh() {
        return isUseMosh;
    }

    public final boolean isUseAgentForwarding() {
        return isUseAgentForwarding;
    }

    public final String getMoshServerCommand() {
        return moshServerCommand;
    }

    public final String getEnvironmentVariables() {
        return environmentVariables;
    }

    public final void setEnvironmentVariables(String environmentVariables) {
        Intrinsics.checkNotNullParameter(environmentVariables, "<set-?>");
        this.environmentVariables = environmentVariables;
    }

    public final Boolean isShared() {
        return isShared;
    }

    @Override
    public void decrypt(StringCryptor decryptor) {
        Intrinsics.checkNotNullParameter(decryptor, "decryptor");
        String decryptedEnvironmentVariables = decryptor.decrypt(this.environmentVariables);
        Intrinsics.checkNotNull(decryptedEnvironmentVariables);
        this.environmentVariables = decryptedEnvironmentVariables;
    }

    @Override
    public void encrypt(StringCryptor encryptor) {
        Intrinsics.checkNotNullParameter(encryptor, "encryptor");
        String encryptedEnvironmentVariables = encryptor.encrypt(environmentVariables);

        // getDeclaredFields lists only the fields declared on the runtime class, so a subclass
        // instance yields its own fields rather than these.
        final Field[] declaredFields = this.getClass().getDeclaredFields();
        Intrinsics.checkNotNullExpressionValue(declaredFields, "getDeclaredFields(...)");
        for (Field field : declaredFields) {
            Timber.d("Field name: " + field.getName());
            Intrinsics.checkNotNull(field);
            // A field qualifies when either helper returns true for it and its type is exactly
            // String. Both helpers inspect the annotations on the class of the object passed to
            // them.
            if ((SshConfigBaseKt.isCryptable(field) || SshConfigBaseKt.isCryptField(field))
                    && Intrinsics.areEqual(field.getType(), String.class)) {
                try {
                    Object fieldValue = field.get(this);
                    // A null or non-String value is treated as an empty string, so a qualifying
                    // null field is set to the encryption of an empty string.
                    String stringValue = fieldValue instanceof String ? (String) fieldValue : null;
                    if (stringValue == null) {
                        stringValue = "";
                    }
                    field.set(this, encryptor.encrypt(stringValue));
                } catch (IllegalArgumentException e) {
                    Timber.d(e);
                } catch (IllegalAccessException e) {
                    Timber.d(e);
                }
            }
        }
        Intrinsics.checkNotNull(encryptedEnvironmentVariables);
        this.environmentVariables = encryptedEnvironmentVariables;
    }

    /**
     * Only mask bit 2 has a default: it replaces charset with an empty string. Every other
     * argument passes through, so mask 2 builds a config whose charset is "" whatever charset was
     * given.
     */
    public /* synthetic */ SshConfigBase(
            String colorScheme,
            String charset,
            int port,
            int fontSize,
            boolean isUseMosh,
            boolean isUseAgentForwarding,
            String moshServerCommand,
            String environmentVariables,
            Boolean isShared,
            int mask,
            DefaultConstructorMarker marker
    ) {
        this(
                colorScheme,
                (mask & 2) != 0 ? "" : charset,
                port,
                fontSize,
                isUseMosh,
                isUseAgentForwarding,
                moshServerCommand,
                environmentVariables,
                isShared
        );
    }

}
