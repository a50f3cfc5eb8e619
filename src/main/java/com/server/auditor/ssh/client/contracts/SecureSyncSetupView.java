/*
 * Commands for the secure sync setup step: init, going back, opening setup.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

public interface SecureSyncSetupView extends MvpView {
    void initView();

    void navigateBack();

    void navigateToSecureSyncSetupScreen();
}
