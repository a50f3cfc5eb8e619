/*
 * Loads a host, its jump chain, its login and the groups it may join when the fragment is created,
 * fills the form from them when the view is built, and writes them back when Save is chosen.
 * onCreate must run before onCreateView, since the form reads model, chain and groups; the login
 * editor is set up later, in onViewStateRestored. After onCreate, chain changes only with the
 * chain editor's result and identity only through the login editor's listener. Save validates
 * address and port, stores everything in one saveHost call and finishes the activity with the
 * stored host.
 */
package app.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.navigation.chainhosts.ChainHostEditActivity;
import com.server.auditor.ssh.client.widget.editors.IdentityEditorLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.chaining.ChainingHostsAdapter;
import app.navigation.ChainHostEditArgs;
import app.sync.identity.HostValidator;
import core.App;
import osmodel.ChainingHostList;
import validation.BindAddressValidator;

/**
 * The host editor an SFTP pane opens for "New host" and for a long tap on a host: label, address,
 * port, login (typed, or an identity of the keychain), group and jump chain (edited in
 * ChainHostEditActivity, result 2402 with "extraChainKey"). Save stores the host through
 * repository.HostEditor and hands it back to the pane (result 1001, "selected_remote_host").
 */
public class HostEditFragment extends SaveMenuFragment {

    /**
     * Argument key under which newInstance stores the Host that onCreate reads back; the value may
     * be null.
     */
    private static final String HOST_KEY = "connection_bundle";

    /**
     * Never null after onCreate: the stored row for the given host, or a blank model when there is
     * none; the code treats getIdInDatabase() of 0 as a host not yet stored.
     */
    private HostDBModel model;
    /**
     * Never null after onCreate; an empty ChainingHost means the host has no jump hosts.
     */
    private ChainingHost chain;
    /**
     * The login to show and edit; null when there is no config, or the config has neither a linked
     * nor an own identity.
     */
    private Identity identity;
    /**
     * Only groups whose encryptedWith equals the host's; spinner position p maps to groups.get(p -
     * 1), as position 0 is the no-group entry.
     */
    private final List<GroupDBModel> groups = new ArrayList<>();
    private TextInputEditText labelInput;
    private TextInputEditText addressInput;
    private TextInputEditText portInput;
    private TextInputLayout addressLayout;
    private TextInputLayout portLayout;
    private Spinner groupSpinner;
    private IdentityEditorLayout identityEditor;
    private ChainingHostsAdapter chainAdapter;
    /**
     * Registered in onCreate, since a result launcher has to be registered before the fragment is
     * started.
     */
    private ActivityResultLauncher<Intent> chainEditor;

    /** The editor of a stored host, or of a new one when host is null. */
    public static HostEditFragment newInstance(@Nullable Host host) {
        Bundle args = new Bundle();
        args.putParcelable(HOST_KEY, host);
        HostEditFragment fragment = new HostEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chainEditor = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onChainEdited);
        App app = App.getInstance();
        Host host = requireArguments().getParcelable(HOST_KEY);
        // A host whose stored row is gone also falls back to the blank model below.
        model = host == null ? null : app.getHostDBAdapter().getItemByLocalId(host.getId());
        if (model == null) {
            model = new HostDBModel("", "", null, null, null);
        }
        Long configId = model.getSshConfigId();
        chain = configId == null ? null : app.getChainHostsDBAdapter().getChainHostAppModelByConfigId(configId);
        if (chain == null) {
            chain = new ChainingHost();
        }
        identity = loadIdentity(configId);
        for (GroupDBModel group : app.getGroupDBAdapter().getItemListWhichNotDeleted()) {
            // Objects.equals treats two nulls as equal, so a host with null encryptedWith lists
            // only groups whose encryptedWith is also null.
            if (Objects.equals(group.getEncryptedWith(), model.getEncryptedWith())) {
                groups.add(group);
            }
        }
    }

    /** The config's keychain identity, else its own typed login; null when it has neither. */
    private Identity loadIdentity(Long configId) {
        App app = App.getInstance();
        if (configId == null) {
            return null;
        }
        SshConfigIdentityDBModel link = app.getSshConfigIdentityDBAdapter().findItemBySshConfigId(configId);
        // A linked keychain identity wins over the config's own identity; a link whose identity
        // row is missing falls through to the own one.
        if (link != null) {
            IdentityDBModel linked = app.getIdentityDBAdapter().getItemByLocalId(link.getIdentityId());
            if (linked != null) {
                return new Identity(linked, null);
            }
        }
        SshRemoteConfigDBModel config = app.getSshConfigDBAdapter().getItemByLocalId(configId);
        IdentityDBModel own = config == null || config.getIdentityId() == null ? null
                : app.getIdentityDBAdapter().getItemByLocalId(config.getIdentityId());
        // The own identity is copied into a fresh model holding only its username and password, so
        // the editor gets those values and not the stored row itself.
        return own == null ? null
                : new Identity(new IdentityDBModel("", own.getUsername(), own.getPassword(), null, false), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.host_edit_fragment, container, false);
        ((AppCompatActivity) requireActivity()).setSupportActionBar(view.findViewById(R.id.host_edit_toolbar));
        labelInput = view.findViewById(R.id.host_label);
        addressInput = view.findViewById(R.id.host_address);
        addressLayout = view.findViewById(R.id.host_address_layout);
        portInput = view.findViewById(R.id.host_port);
        portLayout = view.findViewById(R.id.host_port_layout);
        identityEditor = view.findViewById(R.id.identity_editor_layout);
        groupSpinner = view.findViewById(R.id.host_group);
        labelInput.setText(model.getLabel());
        addressInput.setText(model.getAddress());
        SshRemoteConfigDBModel config = model.getSshConfigId() == null ? null
                : App.getInstance().getSshConfigDBAdapter().getItemByLocalId(model.getSshConfigId());
        // Port 22 is shown when the host has no config or the config has no port.
        portInput.setText(String.valueOf(config == null || config.getPort() == null ? 22 : config.getPort()));

        List<String> groupNames = new ArrayList<>();
        groupNames.add(getString(R.string.host_no_group));
        // Position 0 is the no-group entry; each matching group sets selected to its own position.
        // Example: groups A (id 5) and B (id 9) with host group 9 give names [no group, A, B] and
        // selected 2.
        int selected = 0;
        for (GroupDBModel group : groups) {
            groupNames.add(group.getLabel());
            if (model.getGroupId() != null && model.getGroupId() == group.getIdInDatabase()) {
                selected = groupNames.size() - 1;
            }
        }
        ArrayAdapter<String> groupAdapter = new ArrayAdapter<>(requireContext(), R.layout.headerspiner, groupNames);
        groupAdapter.setDropDownViewResource(R.layout.simple_list_item);
        groupSpinner.setAdapter(groupAdapter);
        groupSpinner.setSelection(selected);

        chainAdapter = new ChainingHostsAdapter(requireContext());
        RecyclerView chainList = view.findViewById(R.id.host_chain_list);
        chainList.setLayoutManager(new LinearLayoutManager(requireContext()));
        chainList.setAdapter(chainAdapter);
        showChain();
        view.findViewById(R.id.edit_chain_button).setOnClickListener(v -> openChainEditor());
        return view;
    }

    /** The login is shown once the fields' own saved text is back, so a picked identity stays. */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        identityEditor.init(getParentFragmentManager(), identity);
        identityEditor.setEncryptedWith(model.getEncryptedWith());
        // onViewStateRestored runs again whenever the view is rebuilt, and init then receives the
        // identity this listener last stored.
        identityEditor.setIdentityChangedListener(changed -> identity = changed);
    }

    private void showChain() {
        chainAdapter.setHosts(chain.getHostList());
        // The whole list is redrawn, since the new chain may differ anywhere.
        chainAdapter.notifyDataSetChanged();
    }

    private void openChainEditor() {
        String address = textOf(addressInput);
        ChainHostEditArgs args = new ChainHostEditArgs.Builder()
                .setFinishChainHostNameKey(TextUtils.isEmpty(textOf(labelInput)) ? address : textOf(labelInput))
                .setChainingHost(chain)
                .setChainingTypeKey(ChainingHostList.HostSelection.of(model.getOsModelType()).name())
                .setHostId(model.getIdInDatabase() == 0 ? -1L : model.getIdInDatabase())
                .build();
        chainEditor.launch(new Intent(requireContext(), ChainHostEditActivity.class).putExtras(args.toBundle()));
    }

    private void onChainEdited(ActivityResult result) {
        // Any other result code, such as a cancel, leaves chain unchanged; a 2402 result without a
        // chain extra resets it to an empty chain.
        if (result.getResultCode() == 2402 && result.getData() != null) {
            ChainingHost edited = (ChainingHost) result.getData().getSerializableExtra("extraChainKey");
            chain = edited == null ? new ChainingHost() : edited;
            showChain();
        }
    }

    /** The form is checked when Save is chosen. */
    @Override
    public void initContent() {
    }

    @Override
    public boolean isSaveEnabled() {
        // Save stays enabled at all times; the form is checked in onSaveSelected instead.
        return true;
    }

    /** Nothing is saved while the address or the port is wrong: the field says why. */
    @Override
    protected void onSaveSelected() {
        String address = textOf(addressInput);
        String port = textOf(portInput);
        // Both errors are set before the early return, so both fields can show a message at once,
        // and a valid value clears an earlier message. An empty port is accepted and saved as 22.
        addressLayout.setError(HostValidator.isValidHost(address) ? null : getString(R.string.error_incorrect_format));
        portLayout.setError(port.isEmpty() || BindAddressValidator.isValidPort(port) ? null
                : getString(R.string.error_incorrect_port));
        if (addressLayout.getError() != null || portLayout.getError() != null) {
            return;
        }
        model.setLabel(textOf(labelInput));
        model.setAddress(address);
        int group = groupSpinner.getSelectedItemPosition();
        // Position 0 (no group) and -1 (nothing selected) both clear the group; position 2 stores
        // the id of groups.get(1).
        model.setGroupId(group <= 0 ? null : groups.get(group - 1).getIdInDatabase());
        List<Long> chainIds = new ArrayList<>();
        for (Host host : chain.getHostList()) {
            chainIds.add(host.getId());
        }
        App app = App.getInstance();
        // saveHost receives the identity now in the editor and the chain ids in chain order, and
        // returns the stored host's id, used below to read the host back.
        long hostId = app.getHostEditor(app.getSyncServiceHelper())
                .saveHost(model, port.isEmpty() ? 22 : Integer.parseInt(port), identityEditor.getIdentity(), chainIds);
        Activity activity = requireActivity();
        // The host handed back is read from the host repository by the returned id rather than
        // built from the form.
        activity.setResult(1001, new Intent().putExtra("selected_remote_host", app.getHostRepository().findHostById(hostId)));
        activity.finish();
    }

    private static String textOf(TextInputEditText input) {
        // Null text reads as "" and surrounding whitespace is trimmed, so "  " counts as empty.
        return input.getText() == null ? "" : input.getText().toString().trim();
    }

    @Override
    public int getTitleRes() {
        // A model with id 0 gets host_new, a stored one host_edit.
        return model.getIdInDatabase() == 0 ? R.string.host_new : R.string.host_edit;
    }
}
