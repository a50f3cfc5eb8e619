/*
 * Declares the calls a presenter makes on the desktop back-up and sync promo screen;
 * BackUpAndSyncDesktopPromoScreenViewState implements the same methods, queuing each call and
 * forwarding it to the attached views.
 */
package com.server.auditor.ssh.client.contracts;

import com.server.auditor.ssh.client.widget.ProgressButton;

import moxy.MvpView;

/** Back-up and sync from the desktop: its progress, the back-up or restore it ended with, errors. */
public interface BackUpAndSyncDesktopPromoScreenView extends MvpView {
    void initView();

    void setProgressState(ProgressButton.ProgressButtonState state);

    void setButtonState(ProgressButton.ProgressButtonState state);

    void showBackUpFlow();

    void showRestoreFlow();

    void showErrorMessage(String errorMessage);

    void hideActions();

    void dismiss();

    void finishScreen();
}
