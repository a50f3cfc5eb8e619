/*
 * Minimal flow-screen view contract: set itself up or step back.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

public interface BaseFlowView extends MvpView {
    void initView();

    void navigateUp();
}
