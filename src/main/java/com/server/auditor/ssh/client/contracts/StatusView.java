/*
 * Moxy view calls to initialize, hide loading and show an empty state.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

public interface StatusView extends MvpView {

    void initView();

    void hideLoading();

    void showEmptyState();
}
