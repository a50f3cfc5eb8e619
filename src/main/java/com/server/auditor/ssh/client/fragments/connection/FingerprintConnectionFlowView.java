/*
 * Shows the host key fingerprint step and forwards the user's acceptance to the presenter.
 * setupListeners wires the accept button to acceptFingerprint. showStep builds the message from
 * the step's host name, fingerprint and key type. The generic next-button hooks enable and disable
 * that same accept button.
 */
package com.server.auditor.ssh.client.fragments.connection;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.binding.FingerprintConnectionFlowBinding;

public final class FingerprintConnectionFlowView implements ConnectionFlowView {
    private final FingerprintConnectionFlowBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public FingerprintConnectionFlowView(FingerprintConnectionFlowBinding binding, NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    private static final void onAcceptClick(FingerprintConnectionFlowView fingerprintConnectionFlowView, View view) {
        fingerprintConnectionFlowView.presenter.acceptFingerprint();
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionFlowView
    public void enableNextButton() {
        this.binding.acceptButton.setEnabled(true);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionFlowView
    public void disableNextButton() {
        this.binding.acceptButton.setEnabled(false);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionFlowView
    public void setupListeners() {
        this.binding.acceptButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                FingerprintConnectionFlowView.onAcceptClick(FingerprintConnectionFlowView.this, view);
            }
        });
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionFlowView
    public void showStep(NewConnectionFlowDialog.ConnectionFlowStep step) {
        // A step of any other subtype throws ClassCastException here.
        showFingerprintStep((NewConnectionFlowDialog.ConnectionFlowStep.FingerprintStep) step);
    }

    public void showFingerprintStep(NewConnectionFlowDialog.ConnectionFlowStep.FingerprintStep step) {
        Context context = this.binding.getRoot().getContext();
        // The values fill the format resource in the order host name, fingerprint, key type, so
        // the resource's placeholders must follow that order.
        String str = context.getString(R.string.connection_flow_host_fingerprint_request, step.getHostName(), step.getFingerprint(), step.getKeyType());
        TextView textView = this.binding.messageText;
        // Flag 0 is the legacy HTML mode, so markup in the resource is rendered rather than shown
        // as literal text.
        textView.setText(HtmlCompat.fromHtml(str, 0));
        // Focus goes to the accept button so it is the default target for keyboard or D-pad input
        // once the message appears.
        this.binding.acceptButton.requestFocus();
    }
}
