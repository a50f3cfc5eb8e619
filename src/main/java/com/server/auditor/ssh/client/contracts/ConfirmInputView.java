package com.server.auditor.ssh.client.contracts;

/**
 * Input confirmation screen contract, with StatusView members added.
 */
public interface ConfirmInputView extends StatusView {
    void showProgressDialog();

    void hideProgressDialog();

    void showKeyboard();

    void updateInputFieldError(String inputFieldErrorMessage);

    /**
     * True enables the confirm button.
     */
    void updateConfirmButtonState(boolean statusResult);
}
