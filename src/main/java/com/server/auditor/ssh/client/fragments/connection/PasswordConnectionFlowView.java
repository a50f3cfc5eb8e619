/*
 * Collects a password for the connection flow and hands it to the presenter. setupListeners wires
 * the submit button, the secondary button and the keyboard's editor action. The editor action
 * routes through the submit button's click, so both paths share one handler. On submit the typed
 * text goes to the presenter first, then the field switches to password display and is refilled
 * with a mask based on the text's length. showPasswordStep sets the title and clears the field for
 * each new prompt.
 */
package com.server.auditor.ssh.client.fragments.connection;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.binding.PasswordConnectionFlowBinding;

import kotlin.jvm.functions.Function1;

import util.PasswordMask;

public final class PasswordConnectionFlowView implements ConnectionFlowView {
    private final PasswordConnectionFlowBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public PasswordConnectionFlowView(PasswordConnectionFlowBinding binding, NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    /**
     * Order matters: submitPassword must receive the typed text before the lines below overwrite
     * the field with the mask.
     */
    private static final void onSubmitClick(PasswordConnectionFlowView passwordConnectionFlowView, View view) {
        NewConnectionFlowPresenter newConnectionFlowPresenter = passwordConnectionFlowView.presenter;
        Editable text = passwordConnectionFlowView.binding.interactiveInputField.getText();
        newConnectionFlowPresenter.submitPassword(String.valueOf(text));
        passwordConnectionFlowView.binding.interactiveInputField.setTransformationMethod(new PasswordTransformationMethod());
        TextInputEditText textInputEditText = passwordConnectionFlowView.binding.interactiveInputField;
        Editable text2 = textInputEditText.getText();
        // The field then holds the PasswordMask.mask value for the entered length instead of the
        // password; a null Editable leaves the field set to null.
        textInputEditText.setText(text2 != null ? PasswordMask.mask(text2.length()) : null);
    }

    private static final void onSecondaryClick(PasswordConnectionFlowView passwordConnectionFlowView, View view) {
        // Asks the presenter to move on without submitting anything from the field.
        passwordConnectionFlowView.presenter.requestNext();
    }

    private static final boolean onEditorAction(PasswordConnectionFlowView passwordConnectionFlowView, TextView textView, int i, KeyEvent keyEvent) {
        // A null event (a soft keyboard action) or a key-down event (action 0) is handled. Key-up
        // events fall through, so one key press submits only once.
        if (keyEvent == null || keyEvent.getAction() == 0) {
            // Matches when the action id shares a bit with 6 (IME_ACTION_DONE) or is 0 (IME_NULL).
            // For example, NEXT is 5 and 5 & 6 = 4, so it submits too, while NONE is 1 and 1 & 6 =
            // 0, so it does not.
            if ((i & 6) != 0 || i == 0) {
                passwordConnectionFlowView.binding.submitButton.performClick();
                // Returning true consumes the action, so the editor does no default handling of
                // its own.
                return true;
            }
        }
        return false;
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionFlowView
    public void enableNextButton() {
        // The next-button hooks drive continueButton, which is a separate button from
        // submitButton.
        this.binding.continueButton.setEnabled(true);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionFlowView
    public void disableNextButton() {
        this.binding.continueButton.setEnabled(false);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionFlowView
    public void setupListeners() {
        this.binding.submitButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                PasswordConnectionFlowView.onSubmitClick(PasswordConnectionFlowView.this, view);
            }
        });
        this.binding.secondaryButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                PasswordConnectionFlowView.onSecondaryClick(PasswordConnectionFlowView.this, view);
            }
        });
        this.binding.interactiveInputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return PasswordConnectionFlowView.onEditorAction(PasswordConnectionFlowView.this, textView, i, keyEvent);
            }
        });
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionFlowView
    public void showStep(NewConnectionFlowDialog.ConnectionFlowStep step) {
        // Throws ClassCastException for any step that is not a PasswordStep.
        showPasswordStep((NewConnectionFlowDialog.ConnectionFlowStep.PasswordStep) step);
    }

    public void showPasswordStep(NewConnectionFlowDialog.ConnectionFlowStep.PasswordStep step) {
        this.binding.titleText.setText(step.getTitle());
        // Clearing removes any mask left by a previous submit before the new prompt is shown.
        this.binding.interactiveInputField.setText(null);
    }

    @Override // com.server.auditor.ssh.client.fragments.connection.ConnectionFlowView
    public void withInputField(Function1 callback) {
        TextInputEditText textInputEditText = this.binding.interactiveInputField;
        // Hands the live input field to the callback, which may change it directly; the other step
        // views ignore this hook.
        callback.invoke(textInputEditText);
    }
}
