/*
 * NetworkErrorNavigationViewState records these calls, replaying initViews on each attach and
 * sending finishWithRetry and goBack once each.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

/**
 * Moxy view of the team-vault setup's network-error screen: retry goes back to the step that
 * failed and runs it again, cancel just goes back.
 */
public interface SetupTeamVaultNetworkErrorView extends MvpView {
    void initViews();

    void finishWithRetry();

    void goBack();
}
