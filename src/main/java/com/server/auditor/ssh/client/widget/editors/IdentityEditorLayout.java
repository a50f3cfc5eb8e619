package com.server.auditor.ssh.client.widget.editors;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.models.Identity;

import java.util.function.Consumer;

import app.identityselect.IdentitySelectFragment;

/**
 * The identity part of an editor: a username and password typed in, or a stored identity picked
 * from the keychain (of the editor's vault). A picked identity is shown by its title and can't be
 * typed over until it is cleared by editing the username.
 */
public class IdentityEditorLayout extends LinearLayout {

    private final EditText usernameInput;
    private final EditText passwordInput;
    private final TextView sharingHint;
    private FragmentManager fragmentManager;
    private Identity identity;
    private Long encryptedWith;
    private boolean readOnly;
    private Consumer<Identity> identityChangedListener;
    private boolean settingText;

    public IdentityEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.identity_editor_layout, this, true);
        usernameInput = findViewById(R.id.identity_username);
        passwordInput = findViewById(R.id.identity_password);
        sharingHint = findViewById(R.id.credentials_sharing_hint);
        findViewById(R.id.select_identity_button).setOnClickListener(view -> openPicker());
        TextWatcher typed = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!settingText && identity != null && identity.getId() != 0) {
                    identity = null;
                }
                notifyChanged();
            }
        };
        usernameInput.addTextChangedListener(typed);
        passwordInput.addTextChangedListener(typed);
    }

    /** Where the identity picker is shown; the initial identity may be null. */
    public void init(FragmentManager fragmentManager, Identity initialIdentity) {
        this.fragmentManager = fragmentManager;
        if (initialIdentity != null) {
            setIdentity(initialIdentity, false, false);
        }
    }

    /** Shows an identity (null: none); read-only locks the fields; notify tells the listener. */
    public void setIdentity(Identity identity, boolean readOnly, boolean notify) {
        this.identity = identity;
        this.readOnly = readOnly;
        settingText = true;
        if (identity == null) {
            usernameInput.setText("");
            passwordInput.setText("");
        } else if (identity.getId() != 0) {
            usernameInput.setText(TextUtils.isEmpty(identity.getTitle()) ? identity.getUsername() : identity.getTitle());
            passwordInput.setText("");
        } else {
            usernameInput.setText(identity.getUsername());
            passwordInput.setText(identity.getPassword());
        }
        settingText = false;
        usernameInput.setEnabled(!readOnly);
        passwordInput.setEnabled(!readOnly && (identity == null || identity.getId() == 0));
        if (notify) notifyChanged();
    }

    /** The picked identity, or one made of the typed username and password; null when both are empty. */
    public Identity getIdentity() {
        if (identity != null && identity.getId() != 0) return identity;
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) return null;
        return new Identity(new IdentityDBModel("", username, password, null, false), null);
    }

    public void setIdentityChangedListener(Consumer<Identity> listener) {
        identityChangedListener = listener;
    }

    /** The vault whose identities the picker offers (null: the personal vault). */
    public void setEncryptedWith(Long encryptedWith) {
        this.encryptedWith = encryptedWith;
    }

    /** "credentials_sharing" shows that the credentials go to the team vault too. */
    public void setCredentialsSharingMode(String mode) {
        sharingHint.setVisibility("credentials_sharing".equals(mode) ? View.VISIBLE : View.GONE);
    }

    private void notifyChanged() {
        if (identityChangedListener != null) identityChangedListener.accept(getIdentity());
    }

    private void openPicker() {
        if (fragmentManager == null || readOnly) return;
        IdentitySelectFragment picker = new IdentitySelectFragment();
        Bundle args = new Bundle();
        args.putLong("current_encrypted_with", encryptedWith == null ? -1024L : encryptedWith);
        picker.setArguments(args);
        picker.setItemPickListener(entity -> {
            fragmentManager.popBackStack();
            setIdentity((Identity) entity, false, true);
        });
        fragmentManager.beginTransaction().replace(R.id.content_frame, picker).addToBackStack(null).commit();
    }
}
