/*
 * Moxy view contract for initial setup, progress display and a parameterless error signal.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

public interface ToolsView extends MvpView {

    void initView();

    void showProgress();

    void hideProgress();

    void showError();
}
