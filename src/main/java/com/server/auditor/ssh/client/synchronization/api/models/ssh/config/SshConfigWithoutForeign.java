/*
 * Holds one set of SSH and terminal connection settings as a Gson model, with each field bound to
 * a snake_case JSON key through @SerializedName. The full constructor normalises the colour scheme
 * and the charset as it stores them. The getters hand back the boxed values unchanged, so any
 * field left unset reads as null. The content and mosh server command fields are marked @Encrypted
 * and the environment variables @PlainText, while the sharing flag is read and written through the
 * Shareable getter and a setter.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import android.text.TextUtils;

import com.server.auditor.ssh.client.synchronization.api.Shareable;

import com.google.gson.annotations.SerializedName;

import crypto.DecryptionFallbackMode;
import crypto.Encrypted;
import crypto.PlainText;

public abstract class SshConfigWithoutForeign implements Shareable{

    @SuppressWarnings("unused")
    @SerializedName("cursor_blink")
    private Boolean mCursorBlink;

    @SuppressWarnings("unused")
    @SerializedName("is_forward_ports")
    private Boolean mIsForwardPorts;

    @SuppressWarnings("unused")
    @SerializedName("env_variables")
    @PlainText
    public String mEnvVariables;

    @SuppressWarnings("unused")
    @SerializedName("strict_host_key_check")
    private Boolean mStrictHostKeyCheck;

    @SuppressWarnings("unused")
    @SerializedName("use_ssh_key")
    private Boolean mUseSshKey;

    @SuppressWarnings("unused")
    @SerializedName("use_mosh")
    private Boolean mIsUseMosh;

    @SuppressWarnings("unused")
    @SerializedName("agent_forwarding")
    private Boolean mIsUseAgentForwarding;

    @SuppressWarnings("unused")
    @SerializedName("keep_alive_packages")
    private Integer mKeepAlivePackages;

    @SuppressWarnings("unused")
    @SerializedName("font_size")
    private Integer mFontSize;

    @SuppressWarnings("unused")
    @SerializedName("content")
    @Encrypted
    public String content;

    @SuppressWarnings("unused")
    @SerializedName("timeout")
    private Integer mTimeout;

    @SuppressWarnings("unused")
    @SerializedName("charset")
    private String mCharset;

    @SuppressWarnings("unused")
    @SerializedName("color_scheme")
    private String mColorScheme;

    @SuppressWarnings("unused")
    @SerializedName("port")
    private Integer mPort;

    /**
     * Differs from content by asking for the UNCHANGED decryption fallback mode.
     */
    @SuppressWarnings("unused")
    @SerializedName("mosh_server_command")
    @Encrypted(decryptionFallback = DecryptionFallbackMode.UNCHANGED)
    public String mMoshServerCommand;

    @SuppressWarnings("unused")
    @SerializedName("is_shared")
    private Boolean isShared;

    public SshConfigWithoutForeign() {}

    /**
     * Null Boolean and Integer arguments are stored as null, while isShared is a primitive, so it
     * is always boxed to a non-null value here.
     */
    public SshConfigWithoutForeign(String mColorScheme, Integer mPort, Integer mFontSize, Boolean mCursorBlink, Boolean mIsForwardPorts, Integer mKeepAlivePackages, Boolean mStrictHostKeyCheck, Integer mTimeout, String mCharset, Boolean mUseSshKey, Boolean mIsUseMosh, String mMoshServerCommand, String mEnvVariables, Boolean mIsUseAgentForwarding, boolean isShared) {
        this.mColorScheme = mColorScheme;
        // TextUtils.isEmpty is true for both null and "", so both pass through untouched and only
        // a real name is lowercased, e.g. "Monokai" becomes "monokai".
        if (!TextUtils.isEmpty(this.mColorScheme)){
            this.mColorScheme = this.mColorScheme.toLowerCase();
        }
        this.mIsUseMosh = mIsUseMosh;
        this.mIsUseAgentForwarding = mIsUseAgentForwarding;
        this.mMoshServerCommand = mMoshServerCommand;
        this.mEnvVariables = mEnvVariables;
        this.mPort = mPort;
        // A null charset becomes the empty string, so getCharset never returns null for an object
        // built by this constructor.
        this.mCharset = mCharset != null ? mCharset : "";
        this.isShared = isShared;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColorScheme() {
        return mColorScheme;
    }

    public Integer getPort(){
        return mPort;
    }

    public Integer getFontSize() {
        return mFontSize;
    }

    public String getCharset() {
        return mCharset;
    }

    public Boolean isCursorBlink() {
        return mCursorBlink;
    }

    public Boolean isIsForwardPorts() {
        return mIsForwardPorts;
    }

    public Boolean isUseMosh() {
        return mIsUseMosh;
    }

    public Boolean isStrictHostKeyCheck() {
        return mStrictHostKeyCheck;
    }

    public Boolean isUseSshKey() {
        return mUseSshKey;
    }

    public Integer getKeepAlivePackages() {
        return mKeepAlivePackages;
    }

    public Integer getTimeout() {
        return mTimeout;
    }

    @Override
    public Boolean getShared() {
        return isShared;
    }

    /**
     * Unlike the constructor, this accepts null, after which getShared returns null.
     */
    public void setShared(Boolean shared) {
        isShared = shared;
    }

    public Boolean getUseAgentForwarding() {
        return mIsUseAgentForwarding;
    }

    public void setUseAgentForwarding(Boolean isUseAgentForwarding) {
        mIsUseAgentForwarding = isUseAgentForwarding;
    }

    public String getContent() {
        return content;
    }
}
