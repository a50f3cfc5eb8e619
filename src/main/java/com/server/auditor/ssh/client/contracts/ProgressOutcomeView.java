/*
 * Outcome screen contract: set up, go back, or finish with success.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

public interface ProgressOutcomeView extends MvpView {
    void initView();

    void navigateUp();

    void finishWithSuccess();
}
