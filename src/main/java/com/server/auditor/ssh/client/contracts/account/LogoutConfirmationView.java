/*
 * All four calls take no arguments and return nothing, so an implementer learns the outcome only
 * from which call it receives.
 */
package com.server.auditor.ssh.client.contracts.account;

import moxy.MvpView;

/**
 * A log-out confirmation that shows its question, then the result.
 */
public interface LogoutConfirmationView extends MvpView {
    void initView();

    void showConfirmation();

    void hideProgress();

    void finishLogout();
}
