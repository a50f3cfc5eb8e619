/*
 * Supplies the native SSH client with a connection's settings (host, port, user, password, key
 * material, proxy, keepalive, known hosts) and answers its callbacks: host-key checks, the choice
 * of authentication method, keyboard-interactive prompts, and signing with a keystore key that may
 * need biometric approval. When a callback needs the user, it parks an ActionCallback in the inner
 * ResultReceiver and opens an info activity through ActivityLauncher. The dialog sends result
 * codes back, which the receiver handles on the main looper. It runs the parked callback's accept
 * or decline, updates the credentials held here, or forwards the result to the
 * LibTermiusResultListener. Only one callback is parked at a time, so each new prompt replaces the
 * last one. Keyboard-interactive prompts are queued and run in order, pausing whenever one must
 * wait for the user.
 */
package com.valmenex.termius.libtermius.wrappers.options;

import core.ActivityLauncher;
import core.App;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.security.keystore.KeyInfo;
import android.text.TextUtils;

import androidx.biometric.BiometricPrompt;

import org.apache.commons.lang3.ArrayUtils;

import com.valmenex.terminal.sessions.common.base.Session;
import com.valmenex.terminal.transport.ssh.HostAppModel;
import com.valmenex.termius.libtermius.AuthInteractiveKeyResponse;
import com.valmenex.termius.libtermius.AuthInteractiveRequest;
import com.valmenex.termius.libtermius.KeyboardInteractiveRequest;
import com.valmenex.termius.libtermius.Keygen;
import com.valmenex.termius.libtermius.KnownhostAlias;
import com.valmenex.termius.libtermius.KnownhostsRequest;
import com.valmenex.termius.libtermius.ProxyOptions;
import com.valmenex.termius.libtermius.SignRequest;
import com.valmenex.termius.libtermius.SshClient;
import com.valmenex.termius.libtermius.SshPrompt;
import com.valmenex.termius.libtermius.SshSessionInfo;
import com.valmenex.termius.libtermius.wrappers.InfoActivityRequest;
import com.valmenex.termius.libtermius.wrappers.LibTermiusSshClient;
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity;
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowQueue;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;
import com.server.auditor.ssh.client.database.models.SshCertificateDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.ConnectionProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import org.greenrobot.eventbus.EventBus;
import app.sync.identity.KnownHostsSaver;

import callbacks.ActionCallback;

import analytics.Analytics;
import analytics.AnalyticsEvents;

import listeners.ClientStateListener;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import logging.ErrorLogging;

import account.UserAccount;

import types.ConnectionType;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

import events.ConnectionSuccessEvent;

/**
 * One instance serves one connection and session id. It keeps its own mutable copies of the
 * credentials so that dialog results can change them between authentication attempts without
 * touching the stored properties.
 */
public class SshOptions implements SshClient.ISshOptions {

    /**
     * Bundle keys that dialogs use when sending results back to LibTermiusInfoReceiver.
     * EXTRA_IDENTITY carries a Parcelable Identity for RESULT_CODE_SET_USERNAME, and
     * EXTRA_FAILED_SESSION_ID an int for a retry.
     */
    public static final String EXTRA_IDENTITY = "identity";
    public static final String EXTRA_CONNECTION_TYPE = "connection_type";
    public static final String EXTRA_CONNECTION_PORT = "connection_port";
    public static final String EXTRA_MOSH_COMMAND = "mosh_command";

    public static final String EXTRA_FAILED_SESSION_ID = "failed_session_id";

    public static final String EXTRA_HOST_CHAIN_SESSION_ID = "host_chain_session_id";
    public static final String EXTRA_HOST_CHAIN_LAST_PORT = "host_chain_last_port";

    /**
     * EXTRA_PASSWORD is read both by RESULT_CODE_SET_PASSWORD and by
     * RESULT_CODE_SET_KEYBOARD_INTERACTIVE, so a keyboard-interactive answer also travels under
     * the password key.
     */
    public static final String EXTRA_PASSPHRASE = "passphrase";
    public static final String EXTRA_PASSWORD = "password";
    public static final String EXTRA_SSH_KEY_ID = "ssh_key_id";
    public static final String EXTRA_SSH_KEY_PUBLIC = "ssh_key_public";
    public static final String EXTRA_SSH_KEY_PRIVATE = "ssh_key_private";
    public static final String EXTRA_SSH_KEY_PASSPHRASE = "ssh_key_passphrase";

    public static final String EXTRA_SSH_USE_MOSH = "use_mosh";

    /**
     * Result codes that onReceiveResult switches on. Codes 1 and 12 both run the parked acceptor's
     * accept. Codes 2 and 13 both null the credentials and run decline. Any code outside 1 to 15
     * falls into the empty default and is ignored.
     */
    public static final int RESULT_CODE_ACCEPT_CONNECTION = 1;
    public static final int RESULT_CODE_DECLINE_CONNECTION = 2;
    public static final int RESULT_CODE_SET_PASSWORD = 3;
    public static final int RESULT_CODE_SET_PASSPHRASE = 4;
    public static final int RESULT_CODE_SET_USERNAME = 5;
    public static final int RESULT_CODE_RETRY_CONNECTION = 6;
    public static final int RESULT_CODE_CLOSE_DIALOG = 7;
    public static final int RESULT_CODE_SET_KEYBOARD_INTERACTIVE = 8;
    public static final int RESULT_CODE_CLOSE_CANCELED_DIALOG = 9;
    public static final int RESULT_CODE_CONNECTION_TYPE_SELECTED = 10;
    public static final int RESULT_CODE_HOST_CHAIN_CONNECTED = 11;
    public static final int RESULT_CODE_ACCEPT_BIOMETRIC = 12;
    public static final int RESULT_CODE_REJECT_BIOMETRIC = 13;
    public static final int RESULT_CODE_SNIPPET_VARIABLES_SKIPPED = 14;
    public static final int RESULT_CODE_SET_SSH_KEY_ID = 15;

    /**
     * Lower-case substrings matched against lower-cased prompt text to sort keyboard-interactive
     * prompts. "passphrase" does not contain "password", so the two checks cannot both match on
     * those words alone.
     */
    private static final String SSH_PROMPT_PASSWORD = "password";
    private static final String SSH_PROMPT_PASSPHRASE = "passphrase";
    private static final String SSH_PROMPT_VERIFICATION_CODE = "verification code";
    /**
     * Fixed messages shown in the dialog in place of the server's own prompt text, for password,
     * passphrase and verification-code prompts.
     */
    private static final String PASSPHRASE_PROMPT_MESSAGE = "Passphrase: ";
    private static final String PASSWORD_PROMPT_MESSAGE = "Password: ";
    private static final String VERIFICATION_CODE_PROMPT_MESSAGE = "Verification code: ";
    private static final String PROMPT_YUBIKEY_PAM = "YubiKey";

    /**
     * Signature algorithm used with the keystore key. Being ECDSA over SHA-256, it only accepts an
     * EC private key; any other key type makes initSign throw InvalidKeyException, which
     * onSignRequest reports before cancelling.
     */
    private static final String biometricKeySignMethodName = "SHA256withECDSA";

    /**
     * Method names as the SSH protocol spells them. onAuthInteractive picks from the server's
     * offered list in this order: password, then keyboard-interactive, then public key.
     */
    private static final String publicKeyInteractiveMethod = "publickey";
    private static final String keyboardInteractiveMethod = "keyboard-interactive";
    private static final String passwordInteractiveMethod = "password";

    /**
     * Source of the SSH properties, charset, type, alias and host id. onSignRequest reads the key
     * from it again on every request, so a key chosen later through RESULT_CODE_SET_SSH_KEY_ID
     * takes effect.
     */
    private Connection mConnection;
    /**
     * Created in the constructor and passed on inside every InfoActivityRequest (as this), so each
     * dialog can report back to it.
     */
    private LibTermiusInfoReceiver mInfoReceiver;

    /**
     * Credentials start as empty strings, but a dialog decline or cancel sets password, passphrase
     * and keyboard answer to null. The constructor also copies whatever the properties return.
     */
    private String mUsername = "";
    private String mPassword = "";
    /**
     * When the user picks a key in onAuthInteractive, the private key is preferred, sent with
     * mPassphrase; the public key alone is the fallback.
     */
    private String mPrivateKey = "";
    private String mPublicKey = "";
    private String mPassphrase = "";
    private String mHostAddress = "";
    /**
     * Alternative host and port (as text) for storing and looking up known-hosts entries.
     * getKnownhostAlias builds an alias only when both are non-null.
     */
    private String originHostAddress = null;
    private String originPort = null;

    private Integer mHostChainSessionId = null;
    private String mHostChainKnownHost = null;

    private HostAppModel mCurrentHost;

    private Map<String, String> mEnvironmentVariables;

    // Keyboard interactive auth method
    private volatile String mKeyboardInteractive = "";
    /**
     * Pending keyboard-interactive prompt handlers, guarded by synchronizing on the deque itself.
     * mKeyboardInteractiveAsked is set when a handler opens a dialog, and it stops the drain loop
     * until that dialog is answered.
     */
    private final ArrayDeque<Runnable> mKeyboardInteractiveTurns = new ArrayDeque<>();
    private boolean mKeyboardInteractiveAsked = false;

    /**
     * The cancel flag is volatile, so a cancel set from the main looper is seen by whatever thread
     * runs the client's callbacks. Once it is true, onKnownhostsRequest cancels without asking and
     * onFailed shows nothing.
     */
    private volatile boolean mIsCanceled = false;
    private boolean mIsConnected = false;
    private boolean mIsAuthenticated = false;

    /**
     * Passed through unchanged to the client; both stay 0 unless a setter is called.
     */
    private int mKeepAliveInterval = 0;
    private int mKeepAliveWantReply = 0;

    /**
     * Defaults to 22, and the constructor sets 22 again when the properties give no port.
     */
    private int mPort = 22;
    private Session mSession = null;
    private ProxyOptions mProxyOptions = null;
    private LibTermiusConnectListener mConnectListener;
    private ClientStateListener mOnClientStateChanged;
    /**
     * Starts true. Only adjustMultiChannelCapabilities changes it, once the server's version
     * string is known from onSessionInfo.
     */
    private boolean mCanUseMultipleChannels = true;
    private LibTermiusSshClient mOptionsListener;


    /**
     * Last error reported by onError, kept so that onFailed can attach the error type and code to
     * the failure analytics event. Both codes stay 0 until an error arrives.
     */
    private int lastErrorType = 0;
    private int lastErrorCode = 0;
    private String lastErrorMessage = "";

    /**
     * Filled by onPromptYesNo just before the host-key dialog opens, so the dialog can read them
     * through the getters.
     */
    private String hostFingerprint;
    private String hostFingerprintType;
    /**
     * One-shot flags. The saved password is sent automatically at most once for a password prompt
     * and at most once for a blank prompt; any later such prompt asks the user. Nothing here
     * resets them, so they hold for this instance's lifetime.
     */
    private boolean isTriedPassword = false;
    private boolean isTriedPasswordOnEmptyPrompt = false;

    private int mSessionId;
    /**
     * Decides which NewConnectionFlowQueue finish calls run when a success action cannot be
     * launched, and is passed into every InfoActivityRequest.
     */
    private boolean mIsTerminalSession;

    /**
     * Values of KnownhostsRequest.getCheckResult(). Only MATCH skips the prompt. MISMATCH,
     * NOTFOUND and FAILURE all reach the yes/no dialog, and only the first two are logged to
     * analytics.
     */
    static final int KNOWNHOST_CHECK_MATCH = 0;
    static final int KNOWNHOST_CHECK_MISMATCH = 1;
    static final int KNOWNHOST_CHECK_NOTFOUND = 2;
    static final int KNOWNHOST_CHECK_FAILURE = 3;

    /**
     * Copies the user, password, port and key material out of the connection's SSH properties.
     * Later setters and dialog results overwrite these copies, not the properties. With no
     * properties, every field keeps its default.
     */
    public SshOptions(Connection connection, LibTermiusResultListener resultListener, int sessionId, boolean isTerminalSession) {
        mConnection = connection;
        mSessionId = sessionId;

        mInfoReceiver = new LibTermiusInfoReceiver(this, resultListener);
        mIsTerminalSession = isTerminalSession;
        mHostAddress = connection.getHost();

        // An ActiveConnection carries a meta host and port, which become the known-hosts alias
        // when both are present.
        if (connection instanceof ActiveConnection) {
            ActiveConnection activeConnection = (ActiveConnection) connection;
            originHostAddress = activeConnection.getMetaHostAddress();
            originPort = activeConnection.getMetaPort();
        }

        SshProperties properties = connection.getSshProperties();
        if (properties != null) {
            SshKeyDBModel keyDBModel = properties.getSshKey();
            mUsername = properties.getUser();
            mPassword = properties.getPassword();
            if (properties.getPort() == null) {
                mPort = 22;
            } else {
                mPort = properties.getPort();
            }

            if (keyDBModel != null) {
                // The certificate lookup uses the key's database id. It yields null when
                // certificates are turned off or none is stored for the key.
                String certificate = findCertificate(keyDBModel.getIdInDatabase());
                // Keys that checkPrivateKeyIsPuttyKey detects are converted through Keygen using
                // the stored passphrase. All other keys are passed on exactly as stored.
                if (Keygen.checkPrivateKeyIsPuttyKey(keyDBModel.getPrivateKey())) {
                    mPrivateKey = Keygen.generateSshKeyFromPuttyKey(keyDBModel.getPrivateKey(), keyDBModel.getPassphrase(), true).getPrivateKey();
                } else {
                    mPrivateKey = keyDBModel.getPrivateKey();
                }

                // The public key is copied only for keys with a biometric alias, whose private
                // part is reached through the keystore in onSignRequest. A certificate, if found,
                // then overwrites mPublicKey, so the certificate wins over the plain public key.
                if (keyDBModel.getBiometricAlias() != null) {
                    mPublicKey = keyDBModel.getPublicKey();
                }

                if (certificate != null) {
                    mPublicKey = certificate;
                }

                mPassphrase = keyDBModel.getPassphrase();
            }
        }
    }

    public final String getKeyboardInteractive() {
        return mKeyboardInteractive;
    }

    public final void setKeyboardInteractive(String keyboardInteractive) {
        mKeyboardInteractive = keyboardInteractive;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setPassphrase(String passphrase) {
        mPassphrase = passphrase;
    }

    public void setCanceled(boolean isCanceled) {
        mIsCanceled = isCanceled;
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    public boolean isAuthenticated() {
        return mIsAuthenticated;
    }

    public boolean isCanceled() {
        return mIsCanceled;
    }

    public void setPublicKey(String publicKey) {
        mPublicKey = publicKey;
    }

    public void setPrivateKey(String privateKey) {
        mPrivateKey = privateKey;
    }

    public void setCurrentHost(HostAppModel host) {
        mCurrentHost = host;
    }

    public HostAppModel getCurrentHost() {
        return mCurrentHost;
    }

    public void setKeepAliveInterval(int keepAliveInterval) {
        mKeepAliveInterval = keepAliveInterval;
    }

    public void setKeepAliveWantReply(int keepAliveWantReply) {
        mKeepAliveWantReply = keepAliveWantReply;
    }

    public void setSession(Session session) {
        mSession = session;
    }

    public void setPort(int port) {
        mPort = port;
    }

    public void setProxyOptions(ProxyOptions proxyOptions) {
        mProxyOptions = proxyOptions;
    }

    public void setOptionsListener(LibTermiusSshClient optionsListener) {
        mOptionsListener = optionsListener;
    }

    public void setConnectListener(LibTermiusConnectListener connectListener) {
        mConnectListener = connectListener;
        // Also handed to the receiver, so that RESULT_CODE_CLOSE_DIALOG can notify the same
        // listener.
        mInfoReceiver.setConnectListener(connectListener);
    }

    public void setOnClientStateChangedListener(ClientStateListener onClientStateChanged) {
        mOnClientStateChanged = onClientStateChanged;
    }

    public void setEnvironmentVariables(Map<String, String> environmentVariables) {
        mEnvironmentVariables = environmentVariables;
    }

    public void setOriginHost(String originHostAddress) {
        this.originHostAddress = originHostAddress;
    }

    public void setOriginPort(String originPort) {
        this.originPort = originPort;
    }

    public String getOriginHost() {
        return originHostAddress;
    }

    public String getOriginPort() {
        return originPort;
    }

    /**
     * Reads the key's KeyInfo through a KeyFactory of the keystore provider. True means the key
     * can sign only after the user authenticates, which is what sends signing through the
     * biometric prompt.
     */
    private boolean isBiometricUserAuthenticationRequired(KeyStore.PrivateKeyEntry privateKeyEntry)
            throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
        PrivateKey privateKey = privateKeyEntry.getPrivateKey();
        KeyFactory factory = KeyFactory
                .getInstance(
                        privateKey.getAlgorithm(),
                        TermiusApplication.ANDROID_KEY_STORE_PROVIDER);

        KeyInfo keyInfo = factory.getKeySpec(privateKey, KeyInfo.class);
        return keyInfo.isUserAuthenticationRequired();
    }

    /**
     * initSign runs before the check, so the same initialised Signature can be wrapped in the
     * prompt's CryptoObject. A key that needs no user authentication signs the request data at
     * once and resolves the request.
     */
    private void startBiometricSignatureSign(KeyStore.PrivateKeyEntry privateKeyEntry, SignRequest request)
            throws NoSuchAlgorithmException,
            InvalidKeyException,
            InvalidKeySpecException,
            NoSuchProviderException,
            SignatureException {

        Signature signature = Signature.getInstance(biometricKeySignMethodName);
        signature.initSign(privateKeyEntry.getPrivateKey());

        if (isBiometricUserAuthenticationRequired(privateKeyEntry)) {
            requestUserSignForBiometricKey(request, signature);
        } else {
            signature.update(request.getData());
            byte[] sign = signature.sign();
            request.resolve(sign);
        }
    }

    /**
     * Stores the Signature as a BiometricPrompt.CryptoObject in shared storage for the prompt,
     * parks an acceptor, then opens the biometric action. Accept signs the data with the
     * now-approved Signature; a SignatureException is reported and cancels the request. Decline
     * cancels the request.
     */
    private void requestUserSignForBiometricKey(final SignRequest request, final Signature signature) {
        TermiusStorage.getInstance()
                .setCryptoObject(new BiometricPrompt.CryptoObject(signature));
        final byte[] data = request.getData();
        if (mInfoReceiver != null) {
            mInfoReceiver.addAcceptor(new ActionCallback() {
                @Override
                public void accept() {
                    try {
                        signature.update(data);
                        byte[] sign = signature.sign();
                        request.resolve(sign);
                        // The success action opens here only if the session is already connected;
                        // during the first handshake isConnected is still false, because onConnect
                        // has not run yet.
                        if (isConnected()) {
                            openInfoActivity("action_success", "");
                        }
                    } catch (SignatureException e) {
                        ErrorLogging.instance.report(e);
                        request.cancel();
                    }
                }

                @Override
                public void decline() {
                    request.cancel();
                }
            });
        }
        openInfoActivity("action_prompt_biometric_auth", "");
    }

    /**
     * Looks up the entry by the given alias with no protection parameter. It returns null when the
     * alias is absent, and also when the alias names a certificate or secret-key entry rather than
     * a private key.
     */
    private KeyStore.PrivateKeyEntry openBiometricKeyFromAndroidKeyStore(String publicKeyAlias)
            throws UnrecoverableEntryException, KeyStoreException, NoSuchAlgorithmException {
        KeyStore androidKeyStore = ((TermiusApplication) TermiusApplication.getInstance())
                .getKeyStore();

        KeyStore.Entry entry = androidKeyStore.getEntry(publicKeyAlias, null);

        KeyStore.PrivateKeyEntry privateKeyEntry = null;
        if (entry instanceof KeyStore.PrivateKeyEntry) {
            privateKeyEntry = (KeyStore.PrivateKeyEntry) entry;
        }

        return privateKeyEntry;
    }

    @Override
    public Map<String, String> getEnvironmentVariables() {
        return mEnvironmentVariables;
    }

    public Session getSession() {
        return mSession;
    }

    /**
     * Only the first certificate the repository returns for the key is used when there are
     * several.
     */
    private String findCertificate(long sshKeyId) {
        if (TermiusStorage.getInstance().isCertificatesEnabled()) {
            List<SshCertificateDBModel> certificates = App.getInstance().getCertificateRepository().getCertificatesBySshKeyId(sshKeyId);
            SshCertificateDBModel certificateDBModel = certificates.isEmpty() ? null : certificates.get(0);
            return certificateDBModel == null ? null : certificateDBModel.getMaterial();
        }

        return null;
    }

    @Override
    public boolean enableLogging() {
        return true;
    }

    @Override
    public boolean autoDisconnect() {
        return true;
    }

    @Override
    public int getPort() {
        return mPort;
    }

    @Override
    public ProxyOptions getProxyOptions() {
        return mProxyOptions;
    }

    @Override
    public int getAddressType() {
        return 0;
    }

    @Override
    public boolean showSessionInfo() {
        return true;
    }

    @Override
    public String getHost() {
        return mHostAddress;
    }

    @Override
    public String getUsername() {
        return mUsername;
    }

    @Override
    public String getPassword() {
        return mPassword;
    }

    @Override
    public String getPassphrase() {
        return mPassphrase;
    }

    @Override
    public String getPrivateKey() {
        return mPrivateKey;
    }

    @Override
    public String getPublicKey() {
        return mPublicKey;
    }

    @Override
    public int getKeepaliveInterval() {
        return mKeepAliveInterval;
    }

    @Override
    public int getKeepaliveWantReply() {
        return mKeepAliveWantReply;
    }

    /**
     * Read from the app on every call, not cached on this object.
     */
    @Override
    public String[] getKnownhosts() {
        return App.getInstance().getKnownHosts();
    }

    /**
     * Returns null unless both origin host and port are set. onKnownhostsRequest and
     * addPublicKeyToKnownHosts use the alias a request carries, if any, in place of getHost() and
     * getPort().
     */
    @Override
    public KnownhostAlias getKnownhostAlias() {
        if (originHostAddress != null && originPort != null) {
            return new KnownhostAlias(originHostAddress, originPort);
        }

        return null;
    }

    @Override
    public String encodeMessage(byte[] bytes) {
        try {
            return new String(bytes, mConnection.getCharset());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A successful connect also marks the session authenticated. mOnClientStateChanged must be set
     * before the client connects, because it is called without a null check; mOptionsListener is
     * optional.
     */
    @Override
    public void onConnect() {
        mIsConnected = true;
        mIsAuthenticated = true;
        mOnClientStateChanged.onConnected();
        if (mOptionsListener != null)
            mOptionsListener.onConnected();

    }

    @Override
    public void onDisconnect() {
        mIsConnected = false;
        mOnClientStateChanged.onDisconnected();
        if (mOptionsListener != null)
            mOptionsListener.onDisconnected();
    }

    /**
     * Stores the error details for onFailed's analytics. The state listener gets the full failure,
     * while the options listener only sees a disconnect.
     */
    @Override
    public void onError(int errorType, int errorCode, String errorMessage) {
        lastErrorType = errorType;
        lastErrorCode = errorCode;
        lastErrorMessage = errorMessage;
        mOnClientStateChanged.onFailed(errorType, errorCode, errorMessage);
        if (mOptionsListener != null)
            mOptionsListener.onDisconnected();
    }

    /**
     * Log lines are dropped while no session or connection logger is attached.
     */
    @Override
    public void onLogMessage(int level, int type, String message) {
        if (mSession != null && mSession.getConnectionLogger() != null) {
            mSession.getConnectionLogger().log(level, type, message);
        }
    }

    @Override
    public void onAuthInfo(int type, int state) {
        Timber.d("onAuthInfo: type %d, state %d", type, state);
    }

    /**
     * Chooses one method from the server's list. Password comes first if offered, then
     * keyboard-interactive (resolved with empty data), then public key through a key-picking
     * dialog. An empty list cancels the request.
     */
    @Override
    public void onAuthInteractive(AuthInteractiveRequest request) {
        String[] methods = request.getMethods();
        if (methods.length == 0) {
            request.cancel();
            return;
        }

        if (ArrayUtils.contains(methods, passwordInteractiveMethod)) {
            // With no saved password the user is asked first. The dialog must send
            // RESULT_CODE_SET_PASSWORD before its accept, because accept reads getPassword(); the
            // password is then cleared, so it is not sent automatically again.
            if (TextUtils.isEmpty(getPassword())) {
                onPromptPassword(PASSWORD_PROMPT_MESSAGE, new ActionCallback() {
                    @Override
                    public void accept() {
                        request.resolve(passwordInteractiveMethod, getPassword(), new AuthInteractiveKeyResponse(""));
                        setPassword("");
                    }

                    @Override
                    public void decline() {
                        request.cancel();
                    }
                });
            } else {
                request.resolve(passwordInteractiveMethod, getPassword(), new AuthInteractiveKeyResponse(""));
                // The saved password is used once and then cleared, so a second password round for
                // this method asks the user.
                mPassword = "";
            }
        } else if (ArrayUtils.contains(methods, keyboardInteractiveMethod)) {
            request.resolve(keyboardInteractiveMethod, "", new AuthInteractiveKeyResponse(""));
        } else {
            // Offers key selection only when identities exist. Otherwise the request is
            // cancelled.
            int identitiesCount = App.getInstance().getIdentityRepository().getItemsCountWhichNotDeleted();
            if (identitiesCount > 0) {
                // RESULT_CODE_SET_SSH_KEY_ID both stores the chosen key and calls this accept.
                // Accept sends the private key with its passphrase, or else the public key alone,
                // and cancels when both are empty; the current password is sent along.
                mInfoReceiver.addAcceptor(new ActionCallback() {
                    @Override
                    public void accept() {
                        AuthInteractiveKeyResponse keyResponse = null;
                        if (!mPrivateKey.isEmpty()) {
                            keyResponse = new AuthInteractiveKeyResponse(mPrivateKey, mPassphrase);
                        } else if (!mPublicKey.isEmpty()) {
                            keyResponse = new AuthInteractiveKeyResponse(mPublicKey);
                        }
                        if (keyResponse != null) {
                            request.resolve(publicKeyInteractiveMethod, mPassword, keyResponse);
                        } else {
                            request.cancel();
                        }
                    }

                    @Override
                    public void decline() {
                        request.cancel();
                    }
                });

                openInfoActivity("action_prompt_ssh_key_interactive", "");
            } else {
                request.cancel();
            }
        }
    }

    /**
     * Signs only with a key held in the keystore. Any missing link cancels the request:
     * connection, SSH properties, key, biometric alias or keystore entry. Any key or signature
     * error is reported and also cancels.
     */
    @Override
    public void onSignRequest(SignRequest request) {
        if (mConnection == null) {
            request.cancel();
            return;
        }

        SshProperties properties = mConnection.getSshProperties();
        if (properties == null) {
            request.cancel();
            return;
        }

        SshKeyDBModel keyDBModel = properties.getSshKey();
        if (keyDBModel == null) {
            request.cancel();
            return;
        }

        String biometricKeyPublicAlias = keyDBModel.getBiometricAlias();
        if (biometricKeyPublicAlias == null) {
            request.cancel();
            return;
        }

        try {
            KeyStore.PrivateKeyEntry biometricPrivateKeyEntry = openBiometricKeyFromAndroidKeyStore(biometricKeyPublicAlias);
            if (biometricPrivateKeyEntry != null) {
                startBiometricSignatureSign(biometricPrivateKeyEntry, request);
            } else {
                request.cancel();
            }

        } catch (KeyStoreException
                | NoSuchAlgorithmException
                | UnrecoverableEntryException
                | NoSuchProviderException
                | InvalidKeyException
                | SignatureException
                | InvalidKeySpecException exception) {
            ErrorLogging.instance.report(exception);
            request.cancel();
        }
    }

    /**
     * Returns true only when the launcher refused the request, the action is not a success, and
     * the fallback dialog opened. A success that cannot be launched is finished directly: the
     * connection-flow queue is told and a ConnectionSuccessEvent is posted.
     */
    private boolean openInfoActivity(String action, String message) {
        // A null message is turned into an empty string, so the request never carries null.
        if (message == null) {
            message = "";
        }

        InfoActivityRequest infoActivityRequest = new InfoActivityRequest(action,
                message,
                mIsTerminalSession,
                this);
        boolean availableForLaunch = ActivityLauncher.instance.launch(infoActivityRequest);

        if (!availableForLaunch && action.equals("action_success")) {
            if (mIsTerminalSession) {
                NewConnectionFlowQueue.INSTANCE.onFinishTerminalSessionConnecting();
            } else {
                NewConnectionFlowQueue.INSTANCE.onFinishPortForwardingConnecting();
                NewConnectionFlowQueue.INSTANCE.onFinishSftpConnecting();
            }
            EventBus.getDefault().post(new ConnectionSuccessEvent());
        }

        if (!availableForLaunch && !action.equals("action_success")){
            return NewConnectionFlowActivity.openDialog();
        } else {
            return false;
        }
    }

    public void setHostChainSessionId(Integer sessionId) {
        mHostChainSessionId = sessionId;
    }

    public Integer getHostChainSessionId() {
        return mHostChainSessionId;
    }

    public void setHostChainKnownHost(String knownHost) {
        mHostChainKnownHost = knownHost;
    }

    public String getHostChainKnownHost() {
        return mHostChainKnownHost;
    }

    /**
     * Only the reason code and the connection id go to analytics. The server's text and language
     * tag are not used.
     */
    @Override
    public void onDisconnectMessageReceived(int reason, String message, String lang) {
        String mConnectionId = mConnection != null ? mConnection.getUUID() : null;
        Analytics.getInstance().logDisconnectMessage(reason, mConnectionId);
    }

    @Override
    public void onSessionInfo(SshSessionInfo info) {
        adjustMultiChannelCapabilities(info);
    }

    /**
     * A cancelled connection rejects the host key without asking. A missing public key fails the
     * connection, with the fingerprint in the message. A MATCH returns without calling resolve or
     * cancel; every other result asks the user.
     */
    @Override
    public void onKnownhostsRequest(KnownhostsRequest request) {
        if (isCanceled()) {
            if (request != null) {
                request.cancel();
            }
            return;
        }

        final String publicKey = request.getPublicKey();
        final String fingerprint = request.getFingerprint();

        if (publicKey == null) {
            onFailed("Could not get host's public key.\n\nFingerprint is: " + request.getFingerprint());
            request.cancel();
            return;
        }

        int knownhostsCheckResult = request.getCheckResult();
        String connectionId = mConnection != null ? mConnection.getUUID() : null;

        switch (knownhostsCheckResult) {
            case KNOWNHOST_CHECK_MATCH:
                return;
            case KNOWNHOST_CHECK_MISMATCH:
                Analytics.getInstance().logFingerprintEvent(AnalyticsEvents.FingerprintEvent.FINGERPRINT_CHANGED, connectionId);
                break;
            case KNOWNHOST_CHECK_NOTFOUND:
                Analytics.getInstance().logFingerprintEvent(AnalyticsEvents.FingerprintEvent.NEW_FINGERPRINT, connectionId);
                break;
            default:
        }

        final KnownhostsRequest finalRequest = request;
        final KnownhostAlias knownhostAlias = request.getKnownhostAlias();
        final String knownhostAliasDescription;
        // The prompt label uses the request's alias when there is one: host srv1 with port "2222"
        // gives "srv1:2222". Without an alias it is getHost() with the numeric port, for example
        // "srv1:22".
        if (knownhostAlias != null) {
            knownhostAliasDescription = String.format("%s:%s", knownhostAlias.getHost(), knownhostAlias.getPort());
        } else {
            knownhostAliasDescription = String.format("%s:%d", getHost(), getPort());
        }

        onPromptYesNo(knownhostAliasDescription, finalRequest, new ActionCallback() {

            @Override
            public void accept() {
                // The key and the cancel flag are checked again, because the user answers later,
                // after the connection may have been cancelled or the key lost.
                final String publicKey = finalRequest.getPublicKey();
                if (publicKey == null || isCanceled()) {
                    onFailed("Could not get host's public key.\nIt seems that connection has already refused.\n\nFingerprint is: " + fingerprint);
                    finalRequest.cancel();
                    return;
                }

                // The key is stored under the request's alias, or the dialed host and port, before
                // the request is resolved.
                addPublicKeyToKnownHosts(publicKey, finalRequest.getKnownhostAlias());
                finalRequest.resolve();
            }

            @Override
            public void decline() {
                finalRequest.cancel();
            }
        });
    }

    /**
     * Labels the analytics event by precedence: first the base type (Telnet, Local, otherwise
     * SSH), then overridden by Mosh, then by port forwarding, then by SFTP when the options
     * listener has SFTP options. For example, mosh properties on an SFTP client log "SFTP".
     * Nothing is logged or shown once the connection is cancelled.
     */
    public void onFailed(String message) {
        if (!isCanceled()) {
            SshProperties properties = mConnection.getSafeSshProperties();
            ConnectionType connectionType = mConnection.getType();
            String event =
                    connectionType == ConnectionType.telnet ? "Telnet"
                            : connectionType == ConnectionType.local ? "Local"
                            : "SSH";

            if (properties.isUseMosh()) {
                event = "Mosh";
            }

            Boolean isPortForwarding = properties.isIsPortForwarding();
            if (isPortForwarding != null && isPortForwarding) {
                event = "PortForwarding";
            }

            if (mOptionsListener != null && mOptionsListener.getSftpOptions() != null) {
                event = "SFTP";
            }

            Analytics.getInstance().logConnectionFailure(mConnection, event, lastErrorType, lastErrorCode);

            openInfoActivity("action_failed", message);
        }
    }

    /**
     * Logs port-forwarding use, then shows the success action (or finishes the flow directly when
     * it cannot launch), then notifies the connect listener captured at the start of the method.
     */
    public void onSuccess() {
        LibTermiusConnectListener connectListener = mConnectListener;
        SshProperties properties = mConnection.getSafeSshProperties();

        Boolean isPortForwarding = properties.isIsPortForwarding();
        if (isPortForwarding != null && properties.isIsPortForwarding()) {
            Analytics.getInstance().logPortForwarding(mConnection, AnalyticsEvents.ConnectionFeature.PORT_FORWARDING.toString());
        }

        openInfoActivity("action_success", "");
        if (connectListener != null) {
            connectListener.onConnect();
        }
    }

    public boolean getCanUseMultipleChannels() {
        return mCanUseMultipleChannels;
    }

    public Connection getConnection() {
        return mConnection;
    }

    @Override
    public void onKeyboardInteractive(KeyboardInteractiveRequest request) {
        SshPrompt[] prompts = request.getPrompts();
        // Each prompt is handled on its own and may resolve the same request, so one request with
        // several prompts gets several resolve calls, in turn: one the user is asked holds back
        // the prompts after it until it is answered.
        synchronized (mKeyboardInteractiveTurns) {
            for (SshPrompt prompt : prompts) {
                mKeyboardInteractiveTurns.add(() -> handleKeyboardInteractivePrompt(prompt, request));
            }
        }
        // Draining starts at once. Prompts that need no user input resolve before this method
        // returns, and the loop stops at the first prompt that opens a dialog.
        handleNextKeyboardInteractivePrompts();
    }

    /**
     * Clears the asked flag, then runs queued prompts in order until one opens a dialog or the
     * queue empties. Example: prompts "Password:" and "Verification code:" with a saved password.
     * The first resolves with the password, the second opens a dialog and stops the loop, and that
     * dialog's accept calls this again, which finds the queue empty.
     */
    private void handleNextKeyboardInteractivePrompts() {
        synchronized (mKeyboardInteractiveTurns) {
            mKeyboardInteractiveAsked = false;
            while (!mKeyboardInteractiveAsked && !mKeyboardInteractiveTurns.isEmpty()) {
                mKeyboardInteractiveTurns.poll().run();
            }
        }
    }

    public void unlock() {}

    /**
     * Sorts prompts by lower-cased text, checking verification code before password and password
     * before passphrase. So "Password or verification code:" is treated as a verification code
     * prompt. A blank prompt gets the saved password once. Any other prompt shows the server's
     * text and sends what the user typed.
     */
    private void handleKeyboardInteractivePrompt(SshPrompt prompt, KeyboardInteractiveRequest request) {
        String password = getPassword();
        if (isPromptAskingForVerificationCode(prompt)) {
            handleVerificationCodePrompt(request);
        } else if (isPromptAskingForPassword(prompt)) {
            handlePasswordPrompt(password, request);
        } else if (isPromptAskingForPassphrase(prompt)) {
            handlePassphrasePrompt(request);
        } else if (isPromptIsEmpty(prompt) && !isTriedPasswordOnEmptyPrompt && !TextUtils.isEmpty(password)) {
            isTriedPasswordOnEmptyPrompt = true;
            request.resolve(new String[]{password});
        } else {
            onPromptKeyboardInteractive(prompt.getText(), new ActionCallback() {
                @Override
                public void accept() {
                    // mKeyboardInteractive holds what RESULT_CODE_SET_KEYBOARD_INTERACTIVE stored,
                    // so that result must arrive before the accept.
                    request.resolve(new String[]{mKeyboardInteractive});
                }

                @Override
                public void decline() {
                    request.cancel();
                }
            });
        }
    }

    /**
     * The saved password is sent automatically only on the first password prompt. A later one, for
     * example after a wrong password, asks the user with the fixed message.
     */
    private void handlePasswordPrompt(String password, KeyboardInteractiveRequest request) {
        if (!isTriedPassword && !TextUtils.isEmpty(password)) {
            isTriedPassword = true;
            request.resolve(new String[]{password});
        } else {
            onPromptKeyboardInteractive(PASSWORD_PROMPT_MESSAGE, new ActionCallback() {
                @Override
                public void accept() {
                    request.resolve(new String[]{mKeyboardInteractive});
                }

                @Override
                public void decline() {
                    request.cancel();
                }
            });
        }
    }

    /**
     * Always asks the user; no stored credential is ever offered for a verification code.
     */
    private void handleVerificationCodePrompt(KeyboardInteractiveRequest request) {
        onPromptKeyboardInteractive(VERIFICATION_CODE_PROMPT_MESSAGE, new ActionCallback() {
            @Override
            public void accept() {
                request.resolve(new String[]{mKeyboardInteractive});
            }

            @Override
            public void decline() {
                request.cancel();
            }
        });
    }

    /**
     * Always asks the user; mPassphrase is not sent automatically for a keyboard-interactive
     * passphrase prompt.
     */
    private void handlePassphrasePrompt(KeyboardInteractiveRequest request) {
        onPromptKeyboardInteractive(PASSPHRASE_PROMPT_MESSAGE, new ActionCallback() {
            @Override
            public void accept() {
                request.resolve(new String[]{mKeyboardInteractive});
            }

            @Override
            public void decline() {
                request.cancel();
            }
        });
    }

    private boolean isPromptAskingForPassword(SshPrompt prompt) {
        return prompt.getText().toLowerCase().contains(SSH_PROMPT_PASSWORD);
    }

    private boolean isPromptAskingForVerificationCode(SshPrompt prompt) {
        return prompt.getText().toLowerCase().contains(SSH_PROMPT_VERIFICATION_CODE);
    }

    private boolean isPromptAskingForPassphrase(SshPrompt prompt) {
        return prompt.getText().toLowerCase().contains(SSH_PROMPT_PASSPHRASE);
    }

    /**
     * Whitespace-only text counts as empty. This check and the ones above expect getText() to be
     * non-null.
     */
    private boolean isPromptIsEmpty(SshPrompt prompt) {
        return TextUtils.isEmpty(prompt.getText().trim());
    }

    public void onPromptStartupSnippetVariablesRestricted() {
        openInfoActivity("action_prompt_snippet_variables", null);
    }

    /**
     * The dialog message is the connection's alias, or its host when the alias is empty. The
     * chosen identity comes back through RESULT_CODE_SET_USERNAME.
     */
    public void onPromptUsername() {
        final String name = mConnection.getAlias();
        openInfoActivity("action_prompt_username",
                TextUtils.isEmpty(name) ? mConnection.getHost() : name);
    }

    public void onPromptConnectionType() {
        openInfoActivity("action_prompt_connection_type", null);
    }

    /**
     * Opens no info activity. It builds the request carrying the chain and hands the chain's host
     * list, together with that request, to the session manager.
     */
    public void onPromptHostChain(ChainingHost chainingHost) {
        InfoActivityRequest infoActivityRequest = new InfoActivityRequest("action_prompt_host_chain",
                "",
                mIsTerminalSession,
                this,
                chainingHost);
        ChainingHost sshOptionsChainingHost = infoActivityRequest.getChainingHost();
        ArrayList<Host> hosts = sshOptionsChainingHost.getHostList();
        SessionManager.getInstance().connectHostChainSession(hosts, infoActivityRequest);
    }

    public void onPromptPassphrase(String message) {
        openInfoActivity("action_prompt_passphrase", message);
    }

    /**
     * Sets the asked flag before parking the acceptor, so the drain loop stops once this handler
     * returns. Accept runs the caller's accept and then resumes the queue. Decline empties the
     * queue first, so no later queued prompt is asked after the user refuses.
     */
    protected void onPromptKeyboardInteractive(String message, ActionCallback callback) {
        mKeyboardInteractiveAsked = true;
        mInfoReceiver.addAcceptor(new ActionCallback() {
            @Override
            public void accept() {
                callback.accept();
                handleNextKeyboardInteractivePrompts();
            }

            @Override
            public void decline() {
                synchronized (mKeyboardInteractiveTurns) {
                    mKeyboardInteractiveTurns.clear();
                }
                callback.decline();
            }
        });
        openInfoActivity("action_prompt_keyboard_interactive", message);
    }

    /**
     * Parks the caller's callback as it is, with no queue handling, replacing any acceptor already
     * parked.
     */
    public void onPromptPassword(String message, ActionCallback callback) {
        mInfoReceiver.addAcceptor(callback);
        openInfoActivity("action_prompt_password", message);
    }

    /**
     * Builds the entry key in bracketed form: host srv1 with port 2222 gives "[srv1]:2222", and
     * port 22 is bracketed too. The key text is trimmed of surrounding whitespace.
     */
    private void addPublicKeyToKnownHosts(String publicKey, KnownhostAlias knownhostAlias) {
        String host = getHost();
        String port = String.valueOf(getPort());

        if (knownhostAlias != null) {
            host = knownhostAlias.getHost();
            port = knownhostAlias.getPort();
        }

        String key = String.format("[%s]:%s", host, port);
        String value = publicKey.trim();
        KnownHostsDBModel knownHostsModel = new KnownHostsDBModel(key, value);
        updateEncryptedWithParameters(knownHostsModel);
        KnownHostsSaver.save(knownHostsModel);
    }

    /**
     * Copies the host's shared flag and encryption setting onto the entry only when the connection
     * has a stored host and the account's access level is exactly "FullAccess". Otherwise the
     * entry keeps its defaults.
     */
    private void updateEncryptedWithParameters(KnownHostsDBModel knownHostsModel) {
        Long hostId = mConnection.getHostId();
        if (hostId != null) {
            HostDBModel hostDBModel = (HostDBModel) App.getInstance()
                    .getHostRepository()
                    .getItemByLocalId(hostId);
            if (hostDBModel != null) {
                if ("FullAccess".equals(UserAccount.instance.getAccessLevel())) {
                    knownHostsModel.setShared(hostDBModel.isShared());
                    knownHostsModel.setEncryptedWith(hostDBModel.getEncryptedWith());
                }
            }
        }
    }

    /**
     * Parks the callback, records the key type and fingerprint for the dialog to read through the
     * getters, then opens the yes/no action.
     */
    public void onPromptYesNo(String message, KnownhostsRequest request, ActionCallback callback) {
        if (mInfoReceiver != null) {
            mInfoReceiver.addAcceptor(callback);
        }
        hostFingerprintType = request.getKeyType();
        hostFingerprint = request.getFingerprint();
        openInfoActivity("action_prompt_yes_no", message);
    }

    public ResultReceiver getInfoReceiver() {
        return mInfoReceiver;
    }

    public int getSessionId() {
        return mSessionId;
    }

    public void setHostAddress(String address) {
        mHostAddress = address;
    }

    public String getHostFingerprint() {
        return hostFingerprint;
    }

    public String getHostFingerprintType() {
        return hostFingerprintType;
    }

    /**
     * Turns multiple channels off when the server version string contains any listed name, in any
     * case (e.g. "SSH-2.0-Cisco-1.25"). An empty or missing version leaves the current value.
     */
    private void adjustMultiChannelCapabilities(SshSessionInfo info) {
        String softwareVersion = info.getSoftwareVersion();
        if (softwareVersion != null && !softwareVersion.isEmpty()) {
            final String[] unsupportedServerVersions = {
                    "cisco", "tinyssh", "windows", "winsshd",
            };
            // Locale.ROOT keeps the lower-casing the same whatever the device's language.
            mCanUseMultipleChannels = StringUtils.indexOfAny(softwareVersion.toLowerCase(Locale.ROOT), unsupportedServerVersions) == -1;
        }
    }

    /**
     * Holds a single parked ActionCallback, which each addAcceptor replaces. The accept and
     * decline codes, and RESULT_CODE_SET_SSH_KEY_ID, call it, so an acceptor must have been parked
     * before those results arrive.
     */
    private final class LibTermiusInfoReceiver extends ResultReceiver {

        private LibTermiusConnectListener mConnectListener;
        private ActionCallback mAcceptor;
        private SshOptions mParent;
        private LibTermiusResultListener mResultListener;

        public LibTermiusInfoReceiver(SshOptions parent, LibTermiusResultListener resultListener) {
            // The main-looper Handler makes onReceiveResult run on the UI thread, whatever thread
            // sent the result.
            super(new Handler(Looper.getMainLooper()));
            mParent = parent;
            mResultListener = resultListener;
        }

        public void setConnectListener(LibTermiusConnectListener connectListener) {
            mConnectListener = connectListener;
        }

        public void addAcceptor(ActionCallback acceptor) {
            mAcceptor = acceptor;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                // Closing the dialog counts as connection completion for the connect listener.
                case RESULT_CODE_CLOSE_DIALOG:
                    if (mConnectListener != null) {
                        mConnectListener.onConnect();
                    }
                    break;
                // Any type string other than telnet's name, including null, selects SSH. A missing
                // port reads as 0, and the mosh command is read only when mosh is on.
                case RESULT_CODE_CONNECTION_TYPE_SELECTED:
                    String connectionTypeString = resultData.getString(EXTRA_CONNECTION_TYPE);
                    int port = resultData.getInt(EXTRA_CONNECTION_PORT);
                    boolean useMosh = resultData.getBoolean(EXTRA_SSH_USE_MOSH, false);
                    String moshCommand = null;
                    if (useMosh) {
                        moshCommand = resultData.getString(EXTRA_MOSH_COMMAND);
                    }
                    ConnectionType connectionType = ConnectionType.ssh;
                    if (ConnectionType.telnet.name().equals(connectionTypeString)) {
                        connectionType = ConnectionType.telnet;
                    }
                    mResultListener.onConnectionTypeSelected(connectionType, port, useMosh, moshCommand);
                    break;
                case RESULT_CODE_ACCEPT_CONNECTION:
                case RESULT_CODE_ACCEPT_BIOMETRIC:
                    mAcceptor.accept();
                    break;
                // Credentials are nulled before decline, so nothing entered in this round is
                // reused afterwards.
                case RESULT_CODE_DECLINE_CONNECTION:
                case RESULT_CODE_REJECT_BIOMETRIC:
                    mParent.setKeyboardInteractive(null);
                    mParent.setPassphrase(null);
                    mParent.setPassword(null);
                    mAcceptor.decline();
                    break;
                // Only stores the password; the parked callback's accept reads it later through
                // getPassword().
                case RESULT_CODE_SET_PASSWORD:
                    mParent.setPassword(resultData.getString(EXTRA_PASSWORD));
                    break;
                // Unlike the password, the passphrase is not stored on this object; only the
                // result listener receives it.
                case RESULT_CODE_SET_PASSPHRASE:
                    String passphrase = resultData.getString(EXTRA_PASSPHRASE);
                    mResultListener.onSetPassphrase(passphrase);
                    break;
                case RESULT_CODE_SET_USERNAME:
                    Identity identity = resultData.getParcelable(EXTRA_IDENTITY);
                    mResultListener.onSetIdentity(identity);
                    break;
                case RESULT_CODE_RETRY_CONNECTION:
                    // A missing id reads as 0.
                    mResultListener.onRetry(resultData.getInt(EXTRA_FAILED_SESSION_ID));
                    break;
                // Sets the cancel flag first, so later host-key and failure callbacks see it. Then
                // it clears the credentials and tells the result listener.
                case RESULT_CODE_CLOSE_CANCELED_DIALOG:
                    Analytics.getInstance().logConnectionCancel(mConnection,
                                                                mConnection.getType().name());
                    mParent.setCanceled(true);
                    mParent.setKeyboardInteractive(null);
                    mParent.setPassphrase(null);
                    mParent.setPassword(null);
                    mResultListener.onCancel();
                    break;
                case RESULT_CODE_SET_KEYBOARD_INTERACTIVE:
                    mParent.setKeyboardInteractive(resultData.getString(EXTRA_PASSWORD));
                    break;
                case RESULT_CODE_HOST_CHAIN_CONNECTED:
                    // Both values read as 0 when absent from the bundle.
                    int sessionId = resultData.getInt(EXTRA_HOST_CHAIN_SESSION_ID);
                    int lastHostPort = resultData.getInt(EXTRA_HOST_CHAIN_LAST_PORT);
                    mResultListener.onChainConnected(sessionId, lastHostPort);
                    break;
                // Drops the startup snippet from SSH or local properties. For any other connection
                // type nothing changes, and the listener is notified either way.
                case RESULT_CODE_SNIPPET_VARIABLES_SKIPPED: {
                    ConnectionProperties properties = null;
                    switch (mConnection.getType()) {
                        case ssh: {
                            properties = mConnection.getSshProperties();
                            break;
                        }
                        case local: {
                            properties = mConnection.getLocalProperties();
                            break;
                        }
                        default: {
                            // nop
                        }
                    }
                    if (properties != null) {
                        properties.setStartupSnippet(null);
                    }
                    mResultListener.onStartupSnippetVariablesChanged();
                    break;
                }

                // A null extra leaves the current value in place. The code then runs the parked
                // accept, so this one result both delivers the key and confirms the choice.
                case RESULT_CODE_SET_SSH_KEY_ID: {
                    String publicKey = resultData.getString(EXTRA_SSH_KEY_PUBLIC);
                    String privateKey = resultData.getString(EXTRA_SSH_KEY_PRIVATE);
                    String passphrase_key = resultData.getString(EXTRA_SSH_KEY_PASSPHRASE);
                    if (publicKey != null) {
                        mParent.setPublicKey(publicKey);
                    }
                    if (privateKey != null) {
                        mParent.setPrivateKey(privateKey);
                    }
                    if (passphrase_key != null) {
                        mParent.setPassphrase(passphrase_key);
                    }
                    // The chosen key is the one a sign request (a biometric key's) signs with.
                    if (resultData.containsKey(EXTRA_SSH_KEY_ID)) {
                        mConnection.getSafeSshProperties().setSshKey(
                                App.getInstance().getSshKeyDBAdapter().getItemByLocalId(resultData.getLong(EXTRA_SSH_KEY_ID)));
                    }
                    mAcceptor.accept();
                    break;
                }
                default:
            }
        }
    }

    /**
     * Notified when the success flow finishes or the dialog is closed.
     */
    public interface LibTermiusConnectListener {
        void onConnect();
    }

    /**
     * Receives the dialog results that must be acted on outside this object: identity, retry,
     * cancel, passphrase, connection type, host chain and snippet changes.
     */
    public interface LibTermiusResultListener {

        void onSetIdentity(Identity identity);

        void onRetry(Integer sessionId);

        void onCancel();

        void onSetPassphrase(String passphrase);

        void onConnectionTypeSelected(ConnectionType connectionType, int port, boolean useMosh, String moshCommand);

        void onChainConnected(Integer sessionId, int lastHostPort);

        void onStartupSnippetVariablesChanged();
    }
}
