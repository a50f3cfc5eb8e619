/*
 * Lists the commands a presenter sends to the login form: errors for each field, a loading
 * indicator, and closing the form.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

public interface LoginFormView extends MvpView {

    void showEmailError(String messageErrorId);

    void showLoading();

    void showPasswordError(String messageErrorId);

    void hideLoading();

    void closeForm();

}
