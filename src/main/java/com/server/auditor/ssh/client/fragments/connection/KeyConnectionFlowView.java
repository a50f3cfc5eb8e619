package com.server.auditor.ssh.client.fragments.connection;

import android.widget.Button;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.binding.KeyConnectionFlowBinding;

/**
 * Key step: one button per key of the vault; the tapped key goes to the presenter, Cancel declines.
 */
public final class KeyConnectionFlowView implements ConnectionFlowView {
    private final KeyConnectionFlowBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public KeyConnectionFlowView(KeyConnectionFlowBinding binding, NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void setupListeners() {
        binding.secondaryButton.setOnClickListener(view -> presenter.requestNext());
    }

    @Override
    public void showStep(NewConnectionFlowDialog.ConnectionFlowStep step) {
        binding.keyList.removeAllViews();
        for (SshKeyDBModel key : ((NewConnectionFlowDialog.ConnectionFlowStep.KeyStep) step).getKeys()) {
            Button button = new Button(binding.keyList.getContext());
            button.setText(key.getLabel());
            button.setOnClickListener(view -> presenter.chooseKey(key));
            binding.keyList.addView(button);
        }
    }
}
