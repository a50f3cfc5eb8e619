/*
 * ProSuccessfullyDeactivatedViewState records these calls: closeScreen reaches a view once,
 * initView reaches every attach.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

/**
 * Moxy view for the screen that tells the user Pro was deactivated.
 */
public interface ProSuccessfullyDeactivatedView extends MvpView {
    void initView();

    void closeScreen();
}
