/*
 * This step view of the connection dialog handles choosing a key. showStep places a key picker in
 * the key_list container through the given fragment manager. A picked key is reloaded by its local
 * id and handed to presenter.chooseKey, while the secondary button calls presenter.requestNext.
 */
package com.server.auditor.ssh.client.fragments.connection;

import androidx.fragment.app.FragmentManager;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.binding.KeyConnectionFlowBinding;
import app.identityselect.SelectKeyFragment;
import app.ssh.keygen.SshKey2;
import core.App;

/**
 * Key step: the keychain's key picker lists the vault's keys; the tapped key goes to the presenter, Cancel declines.
 */
public final class KeyConnectionFlowView implements ConnectionFlowView {
    private final KeyConnectionFlowBinding binding;
    private final NewConnectionFlowPresenter presenter;
    /**
     * NewConnectionFlowDialog passes its child fragment manager here, so the picker belongs to the
     * dialog.
     */
    private final FragmentManager fragmentManager;

    public KeyConnectionFlowView(KeyConnectionFlowBinding binding, NewConnectionFlowPresenter presenter, FragmentManager fragmentManager) {
        this.binding = binding;
        this.presenter = presenter;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void setupListeners() {
        // The dialog calls setupListeners before showStep.
        binding.secondaryButton.setOnClickListener(view -> presenter.requestNext());
    }

    @Override
    public void showStep(NewConnectionFlowDialog.ConnectionFlowStep step) {
        SelectKeyFragment picker = new SelectKeyFragment();
        // The picked item is cast to SshKey2 for its id and reloaded from the key database, so the
        // presenter gets the stored key. A picked item of another type throws ClassCastException.
        picker.setItemPickListener(key -> presenter.chooseKey(
                App.getInstance().getSshKeyDBAdapter().getItemByLocalId(((SshKey2) key).getId())));
        // replace drops any picker left from an earlier showStep. commit is asynchronous, so the
        // list appears on a later frame.
        fragmentManager.beginTransaction().replace(R.id.key_list, picker).commit();
    }
}
