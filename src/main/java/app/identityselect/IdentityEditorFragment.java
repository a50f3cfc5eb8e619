/*
 * The identity id argument picks the mode: 0 or absent creates a new identity, and any other id
 * loads that row in onCreateView, where it stays in a field for save to edit in place. Saving
 * posts new identities and puts existing ones through the identity API adapter, then starts a full
 * sync, posts UpdateIdentityEvent and pops the back stack. The binding exists only between
 * onCreateView and onDestroyView.
 */
package app.identityselect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;

import org.greenrobot.eventbus.EventBus;

import app.binding.IdentityEditorBinding;
import core.App;

/**
 * Creates or edits an identity (title, username, password). A new identity goes into the vault
 * given by {@code bundle_encrypted_with_value_to_be_locked} (-1: the personal vault). Saving
 * stores it for the sync, asks for one, and goes back to the list, which reloads.
 */
public class IdentityEditorFragment extends Fragment {

    public static final String ARG_IDENTITY_ID = "bundle_identity_id";
    public static final String ARG_VAULT_LOCKED = "bundle_vault_should_be_locked";
    public static final String ARG_ENCRYPTED_WITH = "bundle_encrypted_with_value_to_be_locked";

    private IdentityEditorBinding binding;
    private IdentityDBModel identity;

    /**
     * Passing 0 gives create mode, since onCreateView treats an id of 0 as no identity.
     */
    public static IdentityEditorFragment forIdentity(long identityId) {
        IdentityEditorFragment fragment = new IdentityEditorFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_IDENTITY_ID, identityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = IdentityEditorBinding.inflate(inflater, container, false);
        // Without arguments an empty bundle is read, so the id is 0 and the editor starts empty in
        // create mode.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        long id = args.getLong(ARG_IDENTITY_ID, 0L);
        // If the lookup yields null, the fields stay empty and save takes the create path instead
        // of editing.
        identity = id != 0L ? App.getInstance().getIdentityDBAdapter().getItemByLocalId(id) : null;
        if (identity != null) {
            binding.titleInput.setText(identity.getLabel());
            binding.usernameInput.setText(identity.getUsername());
            binding.passwordInput.setText(identity.getPassword());
        }
        binding.saveButton.setOnClickListener(view -> save());
        return binding.getRoot();
    }

    /** An identity needs a username; without one the field shows an error and nothing is saved. */
    private void save() {
        String username = binding.usernameInput.getText().toString();
        if (TextUtils.isEmpty(username)) {
            binding.usernameInput.setError(getString(R.string.identity_username_required));
            return;
        }
        String title = binding.titleInput.getText().toString();
        String password = binding.passwordInput.getText().toString();
        if (identity == null) {
            IdentityDBModel model = new IdentityDBModel(title, username, password, null, true);
            Bundle args = getArguments() != null ? getArguments() : new Bundle();
            // -1 is both the default and the personal-vault marker, so only an explicit other id
            // changes the model. For example, 42 sets encryptedWith to 42 and sets the shared
            // flag, while -1 leaves both as the constructor set them.
            long encryptedWith = args.getLong(ARG_ENCRYPTED_WITH, -1L);
            if (encryptedWith != -1L) {
                model.setEncryptedWith(encryptedWith);
                model.setShared(true);
            }
            App.getInstance().getIdentityApiAdapter().postItem(model);
        } else {
            // Edit mode changes the loaded object itself, so the instance read in onCreateView is
            // the one that is put.
            identity.setLabel(title);
            identity.setUsername(username);
            identity.setPassword(password);
            App.getInstance().getIdentityApiAdapter().putItem(identity);
        }
        App.getInstance().getSyncServiceHelper().startFullSync();
        EventBus.getDefault().post(new KeychainListFragment.UpdateIdentityEvent());
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        // Clearing the binding releases the views while the fragment can still live on the back
        // stack. Save reads the binding and is wired only to the save button, so it runs only
        // while the view exists.
        binding = null;
        super.onDestroyView();
    }
}
