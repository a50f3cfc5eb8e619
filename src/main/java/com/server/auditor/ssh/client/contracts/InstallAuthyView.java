/*
 * Lists the four calls the prompt takes: set-up, showing a token, hiding progress and moving on to
 * pairing.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

/**
 * Contract of the "install the two-factor app" prompt, driven by InstallAuthyPresenter.
 */
public interface InstallAuthyView extends MvpView {

    void initView();

    void showToken(String token);

    void hideProgress();

    void showPairingScreen();
}
