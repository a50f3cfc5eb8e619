/*
 * Lists the three calls the progress screen takes; BackUpAndSyncProgressScreenViewState records
 * and replays them.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

/** The back-up's progress screen: a loader first, then the progress. */
public interface BackUpAndSyncProgressScreenView extends MvpView {
    void initView();

    void showLoader();

    void showProgress();
}
