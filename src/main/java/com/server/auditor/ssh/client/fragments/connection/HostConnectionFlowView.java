/*
 * Shows the host step: a message, a continue button and an edit-host button, which forward clicks
 * to the presenter as the primary and secondary actions. showHostStep applies the step's enabled
 * flag and message, tells the presenter the step is shown, scrolls to the end and picks which
 * button takes focus. Unlike the other step views, it runs invokeCallback callbacks at once
 * instead of ignoring them.
 */
package com.server.auditor.ssh.client.fragments.connection;

import android.view.View;

import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.binding.HostConnectionFlowBinding;

import kotlin.jvm.functions.Function0;

public final class HostConnectionFlowView implements ConnectionFlowView {
    private final HostConnectionFlowBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public HostConnectionFlowView(HostConnectionFlowBinding binding, NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    private static final void onContinueClick(HostConnectionFlowView hostConnectionFlowView, View view) {
        hostConnectionFlowView.presenter.handlePrimaryClick();
    }

    private static final void onEditHostClick(HostConnectionFlowView hostConnectionFlowView, View view) {
        hostConnectionFlowView.presenter.handleSecondaryClick();
    }

    private static final void scrollToBottom(HostConnectionFlowView hostConnectionFlowView) {
        // 130 is View.FOCUS_DOWN, so this scrolls the view to its bottom edge.
        hostConnectionFlowView.binding.scrollView.fullScroll(130);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionFlowView
    public void invokeCallback(Function0 callback) {
        // Runs synchronously on the caller's thread; step views that keep the default drop the
        // callback.
        callback.invoke();
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionFlowView
    public void setupListeners() {
        this.binding.continueButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                HostConnectionFlowView.onContinueClick(HostConnectionFlowView.this, view);
            }
        });
        this.binding.editHostButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                HostConnectionFlowView.onEditHostClick(HostConnectionFlowView.this, view);
            }
        });
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionFlowView
    public void showStep(NewConnectionFlowDialog.ConnectionFlowStep step) {
        // Throws ClassCastException for any step that is not a HostStep.
        showHostStep((NewConnectionFlowDialog.ConnectionFlowStep.HostStep) step);
    }

    public void showHostStep(NewConnectionFlowDialog.ConnectionFlowStep.HostStep step) {
        this.binding.continueButton.setEnabled(step.isNextEnabled());
        this.binding.messageText.setText(step.getMessage());
        // Called after the button state and message are set, so the presenter is notified once the
        // step is already rendered.
        this.presenter.onHostStepShown();
        // Posting defers the scroll until after the new text has been laid out, so the scroll
        // reaches the bottom of the updated message.
        this.binding.messageText.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                HostConnectionFlowView.scrollToBottom(HostConnectionFlowView.this);
            }
        });
        // For example, a step with isEditFocused true puts focus on the edit-host button, and
        // false puts it on continue.
        if (step.isEditFocused()) {
            this.binding.editHostButton.requestFocus();
        } else {
            this.binding.continueButton.requestFocus();
        }
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionFlowView
    public void setEditButtonVisible(boolean visible) {
        View editHostButton = this.binding.editHostButton;
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden button also gives up its layout space.
        editHostButton.setVisibility(visible ? 0 : 8);
    }
}
