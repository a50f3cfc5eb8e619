/*
 * Edits a proxy's protocol, host, port and identity, then hands a newly built Proxy to a listener
 * on save. newInstance packs the proxy and an optional encryption id into arguments, and onCreate
 * reads them back. onCreateView then binds the views, fills them from the proxy and creates the
 * validators. Each host or port keystroke invalidates the options menu, so isSaveEnabled re-runs
 * the silent checks. Saving re-runs the checks through validate, pops the fragment and notifies
 * the listener, which must already be set. FLAG_SECURE guards the window while screen protection
 * is on and is cleared in onDestroy.
 */
package proxy.editor;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.proxy.Proxy;
import com.server.auditor.ssh.client.widget.editors.IdentityEditorLayout;

import java.util.Arrays;

public class ProxyEditFragment extends app.editor.SaveMenuFragment implements screens.EditorActions {

    private TextInputEditText hostInput;
    private TextInputLayout hostLayout;
    private TextInputEditText portInput;
    private TextInputLayout portLayout;
    private Spinner protocolSpinner;
    private IdentityEditorLayout identityEditor;
    /**
     * Null when creating a new proxy. Its presence decides the title and where identity changes
     * are kept.
     */
    private Proxy proxy;
    /**
     * Identity chosen while creating a new proxy, kept so populateFields can reapply it when the
     * view is rebuilt.
     */
    private Identity savedIdentity;
    private ProxySelectionListener selectionListener;
    private vk.FieldValidator hostValidator;
    private vk.FieldValidator portValidator;
    /**
     * Stays null unless the argument was supplied. It sets the credentials sharing mode and is
     * passed to the identity editor.
     */
    private Long encryptedWithId = null;

    public interface ProxySelectionListener {
        void onProxySelected(Proxy proxy);
    }

    /**
     * Spinner positions map 0 to http, 1 to socks and 2 to socks4, matching buildProxy. Any other
     * type, http included, leaves the spinner's current selection.
     */
    private void populateFields() {
        if (proxy != null) {
            if (proxy.getType() == ph.ProxyType.socks) {
                protocolSpinner.setSelection(1);
            } else if (proxy.getType() == ph.ProxyType.socks4) {
                protocolSpinner.setSelection(2);
            }
            hostInput.setText(proxy.getHost());
            portInput.setText(String.valueOf(proxy.getPort()));
            if (proxy.getIdentity() != null)
                identityEditor.setIdentity(proxy.getIdentity(), false, false);
        } else
            identityEditor.setIdentity(savedIdentity, false, false);
    }

    /**
     * Any position other than 0 and 2 yields socks. An empty port becomes the protocol default: an
     * http proxy gets 3128, and socks4 with an empty port gets 1080. This runs only after
     * isFormValid has passed.
     */
    private Proxy buildProxy() {
        ph.ProxyType protocol = ph.ProxyType.socks;
        if (protocolSpinner.getSelectedItemPosition() == 0)
            protocol = ph.ProxyType.http;

        if (protocolSpinner.getSelectedItemPosition() == 2)
            protocol = ph.ProxyType.socks4;

        String port = getPortText();
        int portInt;
        if (!TextUtils.isEmpty(port))
            portInt = Integer.parseInt(port);
        else
            portInt = protocol == ph.ProxyType.http ? 3128 : 1080;
        Identity identity = identityEditor.getIdentity();
        return new Proxy(protocol, getHostText(), portInt, identity);
    }

    /**
     * The listener swaps the port placeholder between the http and socks defaults, matching
     * buildProxy's fallback ports. It reads portLayout, which onCreateView assigns just after this
     * method returns.
     */
    private void setupProxyTypeSpinner(final View rootView) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.headerspiner, Arrays.asList(getResources().getStringArray(R.array.proxy_type)));
        adapter.setDropDownViewResource(R.layout.simple_list_item);
        protocolSpinner = (Spinner) rootView.findViewById(R.id.choose_proxy_type);
        protocolSpinner.setAdapter(adapter);
        protocolSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView parent, View view, int position, long id) {
                if (position == 0)
                    portLayout.setPlaceholderText(ProxyEditFragment.this.getString(R.string.proxy_http_default_port));
                else {
                    portLayout.setPlaceholderText(ProxyEditFragment.this.getString(R.string.proxy_socks_default_port));
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView parent) {

            }
        });
    }

    /**
     * Must run after the views are bound, since each validator is given its layout and input.
     */
    private void createValidators() {
        hostValidator = new vk.FieldValidator(hostLayout, hostInput);
        portValidator = new vk.FieldValidator(portLayout, portInput);
    }

    /**
     * Used on save. The && chain stops at the first failure, so an empty host is reported as
     * required before its format is checked, and the port is checked only once the host passes.
     */
    private boolean isFormValid() {
        return hostValidator.validate(R.string.required_field, ProxyEditFragment::isNotEmpty)
                && hostValidator.validate(R.string.error_incorrect_format, ProxyEditFragment::isHostFormatValid)
                && portValidator.validate(R.string.error_incorrect_port, ProxyEditFragment::isPortValid);
    }

    /**
     * Message-free counterpart used to enable saving, applying the same host and port rules
     * through isValid.
     */
    private boolean isSaveAllowed() {
        return hostValidator.isValid(ProxyEditFragment::isHostNotEmpty)
                && hostValidator.isValid(ProxyEditFragment::isHostFormatValidForSave)
                && portValidator.isValid(ProxyEditFragment::isPortValidForSave);
    }

    private static boolean isNotEmpty(String host) {
        return !TextUtils.isEmpty(host);
    }

    private static boolean isHostFormatValid(String host) {
        return app.sync.identity.HostValidator.isValidHost(host);
    }

    /**
     * Empty is accepted because buildProxy substitutes the default; "70000" fails and "8080"
     * passes.
     */
    private static boolean isPortValid(String port) {
        return TextUtils.isEmpty(port) || Integer.parseInt(port) <= 65535;
    }

    private static boolean isHostNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    private static boolean isHostFormatValidForSave(String host) {
        return app.sync.identity.HostValidator.isValidHost(host);
    }

    /**
     * Same rule as isPortValid, but non-numeric text yields false instead of propagating
     * NumberFormatException, because this feeds isSaveEnabled while the user is still typing.
     */
    private static boolean isPortValidForSave(String port) {
        try {
            return TextUtils.isEmpty(port) || Integer.parseInt(port) <= 65535;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * An existing proxy is changed in place. For a new one, the choice goes to savedIdentity so
     * populateFields can restore it.
     */
    private void onIdentityChanged(Identity identity) {
        if (proxy != null) {
            proxy.setIdentity(identity);
        } else {
            savedIdentity = identity;
        }
    }

    /**
     * The host is trimmed but the port is not; a null Editable yields an empty string.
     */
    private String getHostText() {
        Editable hostText = hostInput.getText();
        return hostText != null ? hostText.toString().trim() : "";
    }

    private String getPortText() {
        Editable portText = portInput.getText();
        return portText != null ? portText.toString() : "";
    }

    @Override
    public boolean isSaveEnabled() {
        return isSaveAllowed();
    }

    @Override
    public void initContent() {
        // Each change to host or port invalidates the options menu, so save enablement is
        // evaluated again against the current text.
        app.sync.identity.SimpleTextWatcher watcher = new app.sync.identity.SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                requireActivity().invalidateOptionsMenu();
            }
        };

        hostInput.addTextChangedListener(watcher);
        portInput.addTextChangedListener(watcher);
    }

    @Override
    protected void onSaveSelected() {
        // Invalid input stops here, with nothing popped or delivered.
        if (!isFormValid()) return;
        // The fragment is popped before the listener gets a Proxy freshly built from the fields.
        // selectionListener must have been set through setSelectionListener, since it is called
        // without a null check.
        getParentFragmentManager().popBackStack();
        selectionListener.onProxySelected(buildProxy());
    }

    @Override
    public int getTitleRes() {
        return proxy != null ? R.string.proxy_edit : R.string.proxy_new;
    }

    /**
     * A null proxy still stores the key, and onCreate then reads null, which gives new-proxy mode.
     * The encryption id is stored only when present.
     */
    public static ProxyEditFragment newInstance(Proxy proxy, Long currentEncryptedWith) {
        Bundle args = new Bundle();
        args.putParcelable("proxy_key", proxy);
        if (currentEncryptedWith != null) {
            args.putLong("current_encrypted_with", currentEncryptedWith);
        }
        ProxyEditFragment fragment = new ProxyEditFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public void setSelectionListener(ProxySelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("proxy_key")) {
            proxy = getArguments().getParcelable("proxy_key");
        }

        // The containsKey check keeps the field null when absent, because getLong on a missing key
        // gives 0.
        if (getArguments() != null && getArguments().containsKey("current_encrypted_with")) {
            encryptedWithId = getArguments().getLong("current_encrypted_with");
        }

        Activity activity = getActivity();
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while screen
        // protection is on.
        if (activity != null && TermiusStorage.getInstance().isScreenProtectionEnabled()) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Order matters. The spinner exists before populateFields selects a position, the identity
     * editor gets the encryption id before the sharing mode is set, and the validators come last,
     * once every layout and input is bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.proxy_edit_fragment, container, false);
        setupProxyTypeSpinner(rootView);
        hostInput = (TextInputEditText) rootView.findViewById(R.id.editForHostOfProxy);
        hostLayout = (TextInputLayout) rootView.findViewById(R.id.hostname_layout);
        portInput = (TextInputEditText) rootView.findViewById(R.id.editForPortOfProxy);
        portLayout = (TextInputLayout) rootView.findViewById(R.id.ssh_port_layout);
        identityEditor = (IdentityEditorLayout) rootView.findViewById(R.id.identity_editor_layout);
        identityEditor.init(getParentFragmentManager(), null);
        identityEditor.setIdentityChangedListener(this::onIdentityChanged);
        identityEditor.setEncryptedWith(encryptedWithId);
        updateCredentialsHint();
        populateFields();
        createValidators();
        return wrapContentView(rootView);
    }

    /**
     * The mode depends only on whether an encryption id was passed in the arguments.
     */
    private void updateCredentialsHint() {
        if (encryptedWithId == null) {
            identityEditor.setCredentialsSharingMode("no_credentials_sharing");
        } else {
            identityEditor.setCredentialsSharingMode("credentials_sharing");
        }
    }

    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        super.onDestroy();
    }
}
