/*
 * Lists the calls the prototype's presenter can make on its screen: one to set the screen up, one
 * per connection stage, and one to close it.
 */
package com.server.auditor.ssh.client.debug;

import moxy.MvpView;

/** The connection-progress prototype: each stage of a connection, shown on request. */
public interface ConnectionProgressPrototypeView extends MvpView {
    void initView();

    void showConnectingProgress();

    void showHostKeyVerification();

    void showPasswordRequest();

    void showPassphraseRequest();

    void showConnectionError();

    void showConnectionSuccess();

    void showHostChainProgress();

    void showReconnectProgress();

    void closeScreen();
}
