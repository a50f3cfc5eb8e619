/*
 * Moxy view contract a presenter calls to confirm, show progress or messages, close or cancel.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

public interface ConfirmationView extends MvpView {

    void initView();

    void confirm();

    void showProgress();

    void showMessage(String message);

    void close();

    void cancel();
}
