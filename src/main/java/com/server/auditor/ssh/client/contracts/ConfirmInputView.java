/*
 * Operations a presenter drives on an input-confirm screen: setup, progress dialog, keyboard,
 * field error, confirm button, and leaving with or without success.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

/**
 * Input confirmation screen contract.
 */
public interface ConfirmInputView extends MvpView {
    void initView();

    void navigateUp();

    void finishWithSuccess();

    void showProgressDialog();

    void hideProgressDialog();

    void showKeyboard();

    void updateInputFieldError(String inputFieldErrorMessage);

    void updateConfirmButtonState(boolean statusResult);
}
